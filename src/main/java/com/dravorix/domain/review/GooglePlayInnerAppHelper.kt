/*
 * Wraps the Play in-app review API in two steps. initInnerReview creates a ReviewManager from the
 * application context and asynchronously requests a ReviewInfo, storing it on success. innerReview
 * later launches the review flow with that stored ReviewInfo and the caller's activity. Both
 * methods share the manager and reviewInfo fields, so initInnerReview must run and its request
 * must succeed before innerReview has any effect.
 */
package com.dravorix.domain.review

import android.app.Activity

import com.dravorix.data.utils.LogHelper
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.ellerix.core.common.appContext

object GooglePlayInnerAppHelper {

    /**
     * reviewInfo来自 init 中 requestReviewFlow 成功后返回，用于启动应用内评分
     *
     * manager来自 init 中 GooglePlay配置
     */
    private var reviewInfo: ReviewInfo? = null
    private var manager: ReviewManager? = null

    /**
     * 初始化资源，新建manager，manager负责拉起应用内评分框
     * 通过GooglePlay自带提供资源拉起应用内评分框
     */
    fun initInnerReview() {
        // Each call replaces the manager and starts a new request; an earlier reviewInfo stays
        // until a new request succeeds.
        manager = ReviewManagerFactory.create(appContext)
        val request: Task<ReviewInfo>? = manager?.requestReviewFlow()
        request?.addOnCompleteListener {
            if (it.isSuccessful) {
                // We can get the ReviewInfo object
                reviewInfo = it.result
                LogHelper.d("init: get reviewInfo success")
            } else {
                //todo:这里应该根据exception采取相应的处理策略，比如是否要重试等
                LogHelper.d("init: get reviewInfo failed")
            }
        }
    }

    /**
     * 启动应用内评分界面，进行应用内评分流程
     * @param activity 启动应用内评分流程必须要activity
     */
    fun innerReview(activity: Activity) {
        // While reviewInfo is null (init never called, still pending, or failed), this call
        // silently does nothing; once set, the same ReviewInfo is reused on every later call.
        reviewInfo?.let { reviewInfo ->
            manager?.let { manager ->
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    if (it.isSuccessful) {
                        LogHelper.d("innerReview: launchReviewFlow success")
                    } else {
                        LogHelper.d("innerReview: launchReviewFlow failed")
                    }
                }
            }
        }
    }
}

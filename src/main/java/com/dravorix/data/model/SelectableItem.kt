/*
 * Shared contract that lets list items carry a selection flag.
 */
package com.dravorix.data.model

/**
 * 可选择项的通用接口
 */
interface SelectableItem {
    /**
     * Declared var so callers can toggle selection in place.
     */
    var isSelected: Boolean
}

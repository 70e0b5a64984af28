package com.data.recover.recover;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$RecoverSceenKt {
    public static final ComposableSingletons$RecoverSceenKt INSTANCE = new ComposableSingletons$RecoverSceenKt();
    /**
     * Built once and shared. Its key matches the trace key in the body, and tracking is off.
     */
    public static Function2 lambda_1 = ComposableLambdaKt.composableLambdaInstance(-631727496, false, ComposableSingletons$RecoverSceenKt$1.INSTANCE);

    public final Function2 getLambda_1$recover_release() {
        return lambda_1;
    }
}

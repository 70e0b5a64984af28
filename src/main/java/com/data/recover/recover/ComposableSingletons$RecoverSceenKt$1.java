package com.data.recover.recover;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.data.recover.dialog.RecoverDialogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$RecoverSceenKt$1 implements Function2 {
    public static final ComposableSingletons$RecoverSceenKt$1 INSTANCE = new ComposableSingletons$RecoverSceenKt$1();

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        // Generic entry called by the Compose runtime. It unboxes the change flags and returns
        // Unit, as a Function2 must.
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skip recomposition when the inputs are unchanged
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // Same key as lambda_1 is registered with, so trace events match that group.
            ComposerKt.traceEventStart(-631727496, changed, -1, "com.data.recover.recover.ComposableSingletons$RecoverSceenKt.lambda-1.<anonymous> (RecoverSceen.kt:86)");
        }
        // Passes 0 so the dialog content sees no changed parameters.
        RecoverDialogKt.RecoveringDialogContent(composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}

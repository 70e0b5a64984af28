package com.data.recover.media

enum class RecoverState {
    RECOVERING,
    SUCCESS,
    FAILED,
}

package com.data.recover.media

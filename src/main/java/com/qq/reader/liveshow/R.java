package com.qq.reader.liveshow;

public final class R {
}

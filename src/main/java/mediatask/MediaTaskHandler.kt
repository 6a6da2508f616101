package mediatask

import app.sysalia.function.HumanDetectKit.DetectInterceptor

// 沿用DetectInterceptor接口的默认实现
abstract class MediaTaskHandler : DetectInterceptor

package com.dalveren.foody.common.network

/** The app's business exception (a response with a non-zero code) under this package's name. */
typealias BizException = app.network2.BizException

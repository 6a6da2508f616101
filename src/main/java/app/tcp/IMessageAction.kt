package app.tcp

/** A core-server processor as CoreServerInitTask lists them for ProcessorRegistry (by the message it handles). */
typealias IMessageAction<T> = BaseTcpProcessor

package barcode

/** ZXing under the names BarCodeUtils imports. */
typealias BarcodeWriter = com.google.zxing.MultiFormatWriter
typealias WriterException = com.google.zxing.WriterException

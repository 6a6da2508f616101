package matrix

/** ZXing's bit matrix under the name BarCodeUtils imports. */
typealias BitMatrix = com.google.zxing.common.BitMatrix

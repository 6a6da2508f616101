package app.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object StoragePermissions {

  // Storage permission constants
  private const val PERMISSION_READ_EXTERNAL_STORAGE =
      Manifest.permission.READ_EXTERNAL_STORAGE
  val LegacyStoragePermissions: Array<String>
    get() {
      // Returns a new array on every read. From API 33 it is empty, so nothing is requested there.
      return with (Build.VERSION.SDK_INT) {
          when {
              this >= 33 ->
              arrayOf()
              else ->
              arrayOf(PERMISSION_READ_EXTERNAL_STORAGE)
          }
      }}

  /**
   * 요청할 Storage 권한 목록
   * - API 33+: 없음
   * - API 32 이하: READ_EXTERNAL_STORAGE
   */
  val StoragePermissions: Array<String>
    get() {
      return with (Build.VERSION.SDK_INT) {
          when {
              // API 34 and above get the same empty result as API 33.
              this >= 34 ->
              arrayOf()
              this >= 33 ->
              arrayOf()
              else ->
              arrayOf(PERMISSION_READ_EXTERNAL_STORAGE)
          }
      }}

  /**
   * Storage 권한 확인
   * - API 33+: 항상 true (요청할 권한 없음)
   * - API 32 이하: READ_EXTERNAL_STORAGE 부여 여부
   */
  fun isStorageGranted(context: Context): Boolean {
    // On API 33 and above no permission is requested, so there is nothing to wait for: granted.
    return with (Build.VERSION.SDK_INT >= 33) {
          when {
              this ->
              true
              else ->
              ContextCompat.checkSelfPermission(context,
      PERMISSION_READ_EXTERNAL_STORAGE) ==
  PackageManager.PERMISSION_GRANTED
          }
      }}

  /**
   * Storage 권한 확인
   * - API 33+: 항상 true (요청할 권한 없음)
   * - API 32 이하: READ_EXTERNAL_STORAGE 부여 여부
   */
  fun checkStoragePermission(context: Context): Boolean {
    // This is the same check as isStorageGranted. Keep both in step.
    return with (Build.VERSION.SDK_INT >= 33) {
          when {
              this ->
              true
              else ->
              ContextCompat.checkSelfPermission(context,
      PERMISSION_READ_EXTERNAL_STORAGE) ==
  PackageManager.PERMISSION_GRANTED
          }
      }}
}

/*
 * Exposes an upload mime type; annotated for use inside this library only.
 */
package app.upload6;

import androidx.annotation.RestrictTo;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public interface MimeTyped {
  UploadDef.MimeType getMimeType();
}

package app.facerecognition;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.PopupInputBinding;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The face-recognition config dialog: built on a page, shown, and closed by its confirm button. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionDialogTest {
    @Test
    public void theConfirmButtonClosesTheDialogAndHandsOnTheMaxFileSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceRecognitionDialog dialog = new FaceRecognitionDialog(activity);
        dialog.setConfig(new FaceRecognitionConfigBean("2048"));
        AtomicReference<Long> told = new AtomicReference<>();
        dialog.setCallback(told::set);
        dialog.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = dialog.findViewById(android.R.id.content);
        PopupInputBinding binding = DataBindingUtil.findBinding(content.getChildAt(0));
        binding.confirmButton.performClick();
        assertEquals(Long.valueOf(2048L), told.get());
        assertEquals(false, dialog.isShowing());
    }
}

package headset;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * One receiver for the editor player: follows whether a wired or Bluetooth headset is connected,
 * from the headset-plug and Bluetooth connection-state broadcasts it is registered for.
 */
public class HeadsetStateReceiver extends BroadcastReceiver {
    private static volatile HeadsetStateReceiver instance;

    private volatile boolean wiredHeadsetOn;
    private volatile boolean bluetoothHeadsetOn;

    private HeadsetStateReceiver(Context context) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            wiredHeadsetOn = am.isWiredHeadsetOn();
            bluetoothHeadsetOn = am.isBluetoothA2dpOn();
        }
    }

    public static HeadsetStateReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (HeadsetStateReceiver.class) {
                if (instance == null) {
                    instance = new HeadsetStateReceiver(context);
                }
            }
        }
        return instance;
    }

    public boolean isHeadsetOn() {
        return wiredHeadsetOn || bluetoothHeadsetOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            wiredHeadsetOn = intent.getIntExtra("state", 0) == 1;
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            bluetoothHeadsetOn = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                    BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED;
        }
    }
}

/*
 * Declares an abstract data binding for a debug screen. It keeps final references to the screen's
 * buttons, switches, layout and text views, handed in positionally by a subclass constructor. It
 * also declares three bindable variables: a MockLoginViewModel, a MockGpsViewModel and a
 * DriverDebugActivity.DebugActions handler. The setters for those variables are abstract, so
 * storing a value and triggering a rebind are left to the subclass. The _localFieldCount given to
 * ViewDataBinding sizes the set of observable fields that the subclass may track.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.debug.MockGpsViewModel;
import app.debug.MockLoginViewModel;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.test.DriverDebugActivity;

public abstract class DebugActivityBinding extends ViewDataBinding {
    /**
     * Written by setTestState and may be null.
     */
    @Bindable
    public MockLoginViewModel testState;
    /**
     * Written by setSettingsState and may be null; marked bindable so property change
     * notifications can name it.
     */
    @Bindable
    public MockGpsViewModel settingsState;
    /**
     * Written by setDebugHandler and may be null.
     */
    @Bindable
    public DriverDebugActivity.DebugActions debugHandler;
    /**
     * Each view field is final and set exactly once in the constructor, which checks none of them,
     * so the non-null annotation holds only if the subclass passes real mapped views.
     */
    @NonNull
    public final Button btnApm;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final Button btnNetworkSwitch;
    @NonNull
    public final Button resetButton;
    @NonNull
    public final Button loadButton;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final Button connectButton;
    @NonNull
    public final Button disconnectButton;
    @NonNull
    public final Button startButton;
    @NonNull
    public final Button stopButton;
    @NonNull
    public final Button refreshButton;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final Button uploadButton;
    @NonNull
    public final Button downloadButton;
    @NonNull
    public final Button enableButton;
    @NonNull
    public final Button disableButton;
    @NonNull
    public final Button closeButton;
    @NonNull
    public final Button openButton;
    @NonNull
    public final Button testButton;
    /**
     * statusText and buildNoTip are the only plain TextView fields; every other label is a
     * RobotoTextView, so an argument typed as TextView belongs only in these two positions.
     */
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView buildNoTip;
    @NonNull
    public final RobotoTextView bundleVersion;
    @NonNull
    public final RobotoTextView bundleVersionTip;
    @NonNull
    public final Button extraButton;
    @NonNull
    public final RobotoTextView infoText;
    @NonNull
    public final RobotoTextView configInfoTip;
    @NonNull
    public final RobotoTextView valueText;
    @NonNull
    public final RobotoTextView cookieInfoTip;
    @NonNull
    public final RobotoTextView debugInfo;
    @NonNull
    public final Button moreButton;
    @NonNull
    public final RobotoTextView deviceId;
    @NonNull
    public final RobotoTextView deviceIdTip;
    @NonNull
    public final Button lastButton;
    @NonNull
    public final RobotoTextView driverId;
    @NonNull
    public final RobotoTextView driverIdTip;
    /**
     * The five switches sit next to each other in the parameter list and share a type, so
     * reordering them there compiles but changes which switch each field refers to.
     */
    @NonNull
    public final Switch switchOne;
    @NonNull
    public final Switch switchTwo;
    @NonNull
    public final Switch switchThree;
    @NonNull
    public final Switch switchFour;
    @NonNull
    public final Switch switchFive;
    @NonNull
    public final RobotoTextView pushButton;
    @NonNull
    public final RobotoTextView pushInfoTip;
    /**
     * reactDebugLayout is the only LinearLayout parameter, so passing any non-LinearLayout view in
     * its place fails to compile rather than binding the wrong view.
     */
    @NonNull
    public final LinearLayout reactDebugLayout;
    @NonNull
    public final Button backButton;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final RobotoTextView versionCode;
    @NonNull
    public final RobotoTextView versionCodeTip;
    @NonNull
    public final RobotoTextView versionName;
    @NonNull
    public final RobotoTextView versionNameTip;

    /**
     * Parameters are assigned purely by position, in the same order as the fields. Swapping two of
     * the same type, such as btnNetworkSwitch and resetButton, still compiles but binds the wrong views, so any
     * change has to keep the caller's argument order in step with this list.
     */
    public DebugActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnApm, Button secondaryButton, Button btnNetworkSwitch, Button resetButton, Button loadButton, Button saveButton, Button connectButton, Button disconnectButton, Button startButton, Button stopButton, Button refreshButton, Button submitButton, Button uploadButton, Button downloadButton, Button enableButton, Button disableButton, Button closeButton, Button openButton, Button testButton, TextView statusText, TextView buildNoTip, RobotoTextView bundleVersion, RobotoTextView bundleVersionTip, Button extraButton, RobotoTextView infoText, RobotoTextView configInfoTip, RobotoTextView valueText, RobotoTextView cookieInfoTip, RobotoTextView debugInfo, Button moreButton, RobotoTextView deviceId, RobotoTextView deviceIdTip, Button lastButton, RobotoTextView driverId, RobotoTextView driverIdTip, Switch switchOne, Switch switchTwo, Switch switchThree, Switch switchFour, Switch switchFive, RobotoTextView pushButton, RobotoTextView pushInfoTip, LinearLayout reactDebugLayout, Button backButton, Button nextButton, RobotoTextView versionCode, RobotoTextView versionCodeTip, RobotoTextView versionName, RobotoTextView versionNameTip) {
        // _localFieldCount is passed through unchanged, and the local field ids the subclass uses
        // with onFieldChange must stay below it.
        super(_bindingComponent, _root, _localFieldCount);
        // Assignments follow the parameter order one for one; because every field is final, each
        // must be assigned exactly once here or the class stops compiling.
        this.btnApm = btnApm;
        this.secondaryButton = secondaryButton;
        this.btnNetworkSwitch = btnNetworkSwitch;
        this.resetButton = resetButton;
        this.loadButton = loadButton;
        this.saveButton = saveButton;
        this.connectButton = connectButton;
        this.disconnectButton = disconnectButton;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.refreshButton = refreshButton;
        this.submitButton = submitButton;
        this.uploadButton = uploadButton;
        this.downloadButton = downloadButton;
        this.enableButton = enableButton;
        this.disableButton = disableButton;
        this.closeButton = closeButton;
        this.openButton = openButton;
        this.testButton = testButton;
        this.statusText = statusText;
        this.buildNoTip = buildNoTip;
        this.bundleVersion = bundleVersion;
        this.bundleVersionTip = bundleVersionTip;
        this.extraButton = extraButton;
        this.infoText = infoText;
        this.configInfoTip = configInfoTip;
        this.valueText = valueText;
        this.cookieInfoTip = cookieInfoTip;
        this.debugInfo = debugInfo;
        this.moreButton = moreButton;
        this.deviceId = deviceId;
        this.deviceIdTip = deviceIdTip;
        this.lastButton = lastButton;
        this.driverId = driverId;
        this.driverIdTip = driverIdTip;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.switchThree = switchThree;
        this.switchFour = switchFour;
        this.switchFive = switchFive;
        this.pushButton = pushButton;
        this.pushInfoTip = pushInfoTip;
        this.reactDebugLayout = reactDebugLayout;
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.versionCode = versionCode;
        this.versionCodeTip = versionCodeTip;
        this.versionName = versionName;
        this.versionNameTip = versionNameTip;
    }

    /**
     * The subclass supplies the body; the annotation allows null, and what a null handler means
     * for the bound views is decided there.
     */
    public abstract void setDebugHandler(@Nullable DriverDebugActivity.DebugActions debugHandler);

    /**
     * Implemented by the subclass; null is allowed.
     */
    public abstract void setTestState(@Nullable MockLoginViewModel testState);

    /**
     * Implemented by the subclass; null is allowed.
     */
    public abstract void setSettingsState(@Nullable MockGpsViewModel settingsState);
}

package com.calvodex.sdp.ondemand.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binding for the settings screen. Its ordinal field names (first, second, ...) follow their
 * position in the constructor, not any meaning.
 */
public final class ActivitySettingsBinding implements ViewBinding {

    public final NestedScrollView scrollView;
    public final RelativeLayout relativeLayout;
    public final AppCompatImageView firstIcon;
    public final MaterialButton button;
    public final MaterialCardView firstCardView;
    public final MaterialTextView firstTextView;
    /**
     * A nested binding for an included login info layout; three such blocks exist (first, second
     * and third).
     */
    public final LayoutSettingsLoginInfoBinding firstLoginInfo;
    public final MaterialTextView secondTextView;
    public final SwitchMaterial firstSwitch;
    public final MaterialTextView thirdTextView;
    public final AppCompatImageView secondIcon;
    public final ConstraintLayout firstConstraintLayout;
    public final ConstraintLayout secondConstraintLayout;
    public final ConstraintLayout thirdConstraintLayout;
    public final ConstraintLayout fourthConstraintLayout;
    /**
     * The second of the three included login info blocks. All three share one binding type, so
     * only position tells them apart.
     */
    public final LayoutSettingsLoginInfoBinding secondLoginInfo;
    public final MaterialTextView fourthTextView;
    public final SwitchMaterial secondSwitch;
    public final MaterialTextView fifthTextView;
    public final MaterialTextView sixthTextView;
    public final ImageView firstImageView;
    public final LinearLayout firstLinearLayout;
    public final ImageView secondImageView;
    public final LinearLayout secondLinearLayout;
    public final ImageView thirdImageView;
    public final LinearLayout thirdLinearLayout;
    public final ImageView fourthImageView;
    public final ImageView fifthImageView;
    public final LinearLayout fourthLinearLayout;
    public final LinearLayout fifthLinearLayout;
    public final ImageView sixthImageView;
    public final ImageView seventhImageView;
    public final LinearLayout sixthLinearLayout;
    public final ImageView eighthImageView;
    public final LinearLayout seventhLinearLayout;
    public final ImageView ninthImageView;
    public final LinearLayout eighthLinearLayout;
    public final ImageView tenthImageView;
    public final LinearLayout ninthLinearLayout;
    public final MaterialTextView seventhTextView;
    public final MaterialCardView secondCardView;
    public final MaterialTextView eighthTextView;
    public final MaterialCardView thirdCardView;
    public final SwitchMaterial thirdSwitch;
    /**
     * The third login info block, placed between the third switch and the ninth text view in the
     * constructor.
     */
    public final LayoutSettingsLoginInfoBinding thirdLoginInfo;
    public final MaterialTextView ninthTextView;
    public final SwitchMaterial fourthSwitch;
    public final SwitchMaterial fifthSwitch;
    public final SwitchMaterial sixthSwitch;
    /**
     * The one toggle group on the screen. It is the only MaterialButtonToggleGroup the constructor
     * takes.
     */
    public final MaterialButtonToggleGroup toggleGroup;
    public final MaterialTextView tenthTextView;
    public final AppCompatTextView firstLabel;
    public final MaterialTextView eleventhTextView;
    public final AppCompatTextView secondLabel;
    public final MaterialTextView twelfthTextView;
    public final MaterialTextView thirteenthTextView;
    public final MaterialTextView fourteenthTextView;
    public final MaterialTextView fifteenthTextView;
    public final MaterialTextView sixteenthTextView;
    public final MaterialTextView seventeenthTextView;
    public final AppCompatTextView thirdLabel;

    /**
     * Sixty-one arguments, many of the same type. Adjacent ones of one type, such as the four
     * ConstraintLayouts or the fourth to sixth switches, can be swapped with no compile error, so
     * order must match callers exactly.
     */
    public ActivitySettingsBinding(NestedScrollView scrollView, RelativeLayout relativeLayout, AppCompatImageView firstIcon, MaterialButton button, MaterialCardView firstCardView, MaterialTextView firstTextView, LayoutSettingsLoginInfoBinding firstLoginInfo, MaterialTextView secondTextView, SwitchMaterial firstSwitch, MaterialTextView thirdTextView, AppCompatImageView secondIcon, ConstraintLayout firstConstraintLayout, ConstraintLayout secondConstraintLayout, ConstraintLayout thirdConstraintLayout, ConstraintLayout fourthConstraintLayout, LayoutSettingsLoginInfoBinding secondLoginInfo, MaterialTextView fourthTextView, SwitchMaterial secondSwitch, MaterialTextView fifthTextView, MaterialTextView sixthTextView, ImageView firstImageView, LinearLayout firstLinearLayout, ImageView secondImageView, LinearLayout secondLinearLayout, ImageView thirdImageView, LinearLayout thirdLinearLayout, ImageView fourthImageView, ImageView fifthImageView, LinearLayout fourthLinearLayout, LinearLayout fifthLinearLayout, ImageView sixthImageView, ImageView seventhImageView, LinearLayout sixthLinearLayout, ImageView eighthImageView, LinearLayout seventhLinearLayout, ImageView ninthImageView, LinearLayout eighthLinearLayout, ImageView tenthImageView, LinearLayout ninthLinearLayout, MaterialTextView seventhTextView, MaterialCardView secondCardView, MaterialTextView eighthTextView, MaterialCardView thirdCardView, SwitchMaterial thirdSwitch, LayoutSettingsLoginInfoBinding thirdLoginInfo, MaterialTextView ninthTextView, SwitchMaterial fourthSwitch, SwitchMaterial fifthSwitch, SwitchMaterial sixthSwitch, MaterialButtonToggleGroup toggleGroup, MaterialTextView tenthTextView, AppCompatTextView firstLabel, MaterialTextView eleventhTextView, AppCompatTextView secondLabel, MaterialTextView twelfthTextView, MaterialTextView thirteenthTextView, MaterialTextView fourteenthTextView, MaterialTextView fifteenthTextView, MaterialTextView sixteenthTextView, MaterialTextView seventeenthTextView, AppCompatTextView thirdLabel) {
        // Unlike most bindings here, the root scroll view is kept as a field.
        this.scrollView = scrollView;
        this.relativeLayout = relativeLayout;
        this.firstIcon = firstIcon;
        this.button = button;
        this.firstCardView = firstCardView;
        this.firstTextView = firstTextView;
        this.firstLoginInfo = firstLoginInfo;
        this.secondTextView = secondTextView;
        this.firstSwitch = firstSwitch;
        this.thirdTextView = thirdTextView;
        this.secondIcon = secondIcon;
        this.firstConstraintLayout = firstConstraintLayout;
        this.secondConstraintLayout = secondConstraintLayout;
        this.thirdConstraintLayout = thirdConstraintLayout;
        this.fourthConstraintLayout = fourthConstraintLayout;
        this.secondLoginInfo = secondLoginInfo;
        this.fourthTextView = fourthTextView;
        this.secondSwitch = secondSwitch;
        this.fifthTextView = fifthTextView;
        this.sixthTextView = sixthTextView;
        this.firstImageView = firstImageView;
        this.firstLinearLayout = firstLinearLayout;
        this.secondImageView = secondImageView;
        this.secondLinearLayout = secondLinearLayout;
        this.thirdImageView = thirdImageView;
        this.thirdLinearLayout = thirdLinearLayout;
        this.fourthImageView = fourthImageView;
        this.fifthImageView = fifthImageView;
        this.fourthLinearLayout = fourthLinearLayout;
        this.fifthLinearLayout = fifthLinearLayout;
        this.sixthImageView = sixthImageView;
        this.seventhImageView = seventhImageView;
        this.sixthLinearLayout = sixthLinearLayout;
        this.eighthImageView = eighthImageView;
        this.seventhLinearLayout = seventhLinearLayout;
        this.ninthImageView = ninthImageView;
        this.eighthLinearLayout = eighthLinearLayout;
        this.tenthImageView = tenthImageView;
        this.ninthLinearLayout = ninthLinearLayout;
        this.seventhTextView = seventhTextView;
        this.secondCardView = secondCardView;
        this.eighthTextView = eighthTextView;
        this.thirdCardView = thirdCardView;
        this.thirdSwitch = thirdSwitch;
        this.thirdLoginInfo = thirdLoginInfo;
        this.ninthTextView = ninthTextView;
        this.fourthSwitch = fourthSwitch;
        this.fifthSwitch = fifthSwitch;
        this.sixthSwitch = sixthSwitch;
        this.toggleGroup = toggleGroup;
        this.tenthTextView = tenthTextView;
        this.firstLabel = firstLabel;
        this.eleventhTextView = eleventhTextView;
        this.secondLabel = secondLabel;
        this.twelfthTextView = twelfthTextView;
        this.thirteenthTextView = thirteenthTextView;
        this.fourteenthTextView = fourteenthTextView;
        this.fifteenthTextView = fifteenthTextView;
        this.sixteenthTextView = sixteenthTextView;
        this.seventeenthTextView = seventeenthTextView;
        this.thirdLabel = thirdLabel;
    }
}

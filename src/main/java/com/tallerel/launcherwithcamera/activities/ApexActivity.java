/*
 * Shows a dashboard that reads battery level, temperature, free RAM and free storage and animates
 * them as four arcs in an ArcProgressStackView, with checkboxes and seek bars that restyle the
 * arcs live. onCreate registers a battery broadcast receiver and inflates the layout, then
 * updateMemoryStats computes the RAM and storage percentages, wires vertical swipes to two other
 * activities, builds the arc models and schedules their first animated fill. The fields written by
 * the receiver and by updateMemoryStats are shared state that this delayed fill reads. A switch
 * starts or stops a battery saver service, and interstitial ads are requested after a consent
 * check that chooses personalized or non-personalized requests.
 */
package com.tallerel.launcherwithcamera.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.InterstitialAd;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.RatingDialogListener;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.ApexBatterySaverService;
import com.tallerel.launcherwithcamera.util.AppSwipeListener;
import com.tallerel.launcherwithcamera.util.ReviewDialogListener;

import devlight.io.library.ArcProgressStackView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class ApexActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private static int reserved;
    private Button textColorButton;
    private Button shadowColorButton;
    private ArcProgressStackView progressView;      // donut being used
    private View shadowWrapper, animationWrapper;   // shadow properties wrapper and animation properties wrapper
    /**
     * Percent-style values (temperature in whole degrees) that the delayed fill in
     * updateMemoryStats copies into the arc models by title; each stays 0 until it is written.
     */
    int temperature, batteryLevel, ramPercent, storagePercent;
    /**
     * Indexed in the same order as the models list (Temperature, Storage, Battery, RAM), so index
     * i here colours model i in the gradient toggle; only four slots exist.
     */
    private int[] accentColors = new int[4];
    private int[] secondaryColors = new int[4];
    /**
     * -1 is a sentinel meaning the arc view's size has not yet been captured; the view-size seek
     * bar records it on its first move and scales from it afterwards.
     */
    private int originalSize = -1;

    /**
     * Built at the end of loadConsentForm and read again by its callbacks, which load and show it.
     */
    ConsentForm consentForm;

    /**
     * Receives ACTION_BATTERY_CHANGED from the registration in onCreate. Temperature uses integer
     * division, so an extra of 315 becomes 31, and a missing extra yields 0 for either field.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw "level" extra is stored as is and later used directly as the Battery arc's
            // progress.
            batteryLevel = intent.getIntExtra("level", 0);
            // 对于温度，它是摄氏度的十分之一
            temperature = intent.getIntExtra("temperature", 0) / 10;
        }
    };
    /**
     * Besides computing the RAM and storage percentages, this method performs all of the view
     * setup that depends on the inflated layout, so it must run after setContentView. The arcs are
     * filled only 200 ms later, from the shared fields.
     */
    private void updateMemoryStats() {

        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Log.i("test"," memoryInfo.availMem "+memoryInfo.availMem + "\n" );
        Log.i("test"," memoryInfo.total "+memoryInfo.totalMem + "\n" );
        Log.i("test"," memoryInfo.lowMemory "+memoryInfo.lowMemory + "\n" );
        Log.i("test"," memoryInfo.threshold "+memoryInfo.threshold + "\n" );
        // availMem and totalMem are both in bytes, so their ratio is unit free.
        long freeMemory = memoryInfo.availMem;
        long totalMemory = memoryInfo.totalMem;
        // Multiplying by 1.0 forces floating-point division. For example, 1,500,000,000 free of
        // 3,000,000,000 gives 50.0, which is truncated to 50 below.
        double freePercent = freeMemory*1.0/totalMemory*100;
        Log.i("test"," memoryInfo.present "+freePercent + "\n" );
        ramPercent = (int)freePercent;
        // The long division by 1,000,000 happens before Math.round, so the result is decimal
        // megabytes with the fraction already dropped. For example, 2,999,999,999 bytes gives
        // 2999.
        int totalMB = Math.round(memoryInfo.totalMem / 1000000);
        TextView totalText= (TextView)findViewById(R.id.all_ram);
        totalText.setText(totalMB+"MB");
        int usedMB = Math.round((totalMemory -freeMemory)/ 1000000);
        int freeMB = Math.round(freeMemory / 1000000);
        TextView freeText= (TextView)findViewById(R.id.use_ram);
        freeText.setText(freeMB+"MB");

        // Storage figures come from StatFs on the external storage directory: total bytes are
        // block size times block count, and free bytes are block size times available blocks.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long storageBlockSize = stat.getBlockSize();
        long storageTotalBlocks = stat.getBlockCount();
        long storageAvailableBlocks = stat.getAvailableBlocks();
        long storageAvailable = storageBlockSize * storageAvailableBlocks;
        long storageSize = storageBlockSize * storageTotalBlocks;
        // For example, 250,000 available blocks out of 1,000,000 gives 25.0, stored as 25
        // regardless of block size.
        double storageP = storageAvailable*1.0 / storageSize *100;
        storagePercent = (int)storageP;

        RelativeLayout bg_app_hub = (RelativeLayout) findViewById(R.id.bg_hub);

        // Swipe down opens MaxLiteLauncherActivity and swipe up opens BatteryInfoActivity, each
        // with its own pair of transition animations. Horizontal swipes do nothing.
        AppSwipeListener appSwipe = new AppSwipeListener(bg_app_hub) {
            @Override
            public void onSwipeDown() {
                Intent myIntent = new Intent(ApexActivity.this, MaxLiteLauncherActivity.class);
                ApexActivity.this.startActivity(myIntent);
                ApexActivity.this.overridePendingTransition(R.anim.gesture_bottom_out, R.anim.gesture_top_in);
            }

            @Override
            public void onSwipeUp() {
                Intent myIntent = new Intent(ApexActivity.this, BatteryInfoActivity.class);
                ApexActivity.this.startActivity(myIntent);
                ApexActivity.this.overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }

            @Override
            public void onSwipeHorizontal() {}
        };

        final GestureDetector appSwipeDetector = new GestureDetector(this,appSwipe);
        // Returning true consumes every touch, including ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture and the detector sees whole flings.
        bg_app_hub.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                appSwipeDetector.onTouchEvent(event);
                return true;
            }
        });

        // The bottom frame repeats the same swipe mapping as the background, so either area
        // navigates identically.
        FrameLayout frameLayout_bottom = (FrameLayout)findViewById(R.id.frameLayou_bottom);
        AppSwipeListener appswipe2 = new AppSwipeListener(frameLayout_bottom) {
            @Override
            public void onSwipeDown() {
                Intent myIntent = new Intent(ApexActivity.this, MaxLiteLauncherActivity.class);
                ApexActivity.this.startActivity(myIntent);
                ApexActivity.this.overridePendingTransition(R.anim.gesture_bottom_out, R.anim.gesture_top_in);
            }

            @Override
            public void onSwipeUp() {
                Intent myIntent = new Intent(ApexActivity.this, BatteryInfoActivity.class);
                ApexActivity.this.startActivity(myIntent);
                ApexActivity.this.overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }

            @Override
            public void onSwipeHorizontal() {

            }


        };

        final GestureDetector appSwipeDetector2 = new GestureDetector(this,appswipe2);
        frameLayout_bottom.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                appSwipeDetector2.onTouchEvent(event);
                return true;
            }
        });

        progressView = (ArcProgressStackView) findViewById(R.id.apsv);

        // Each of the three colour arrays must hold at least four parsable colour strings, or the
        // loop and model construction below fail.
        String[] apsvRedColors    = getResources().getStringArray(R.array.devlight_red);
        String[] apsvColors    = getResources().getStringArray(R.array.default_preview_6);
        String[] apsvNatlColors   = getResources().getStringArray(R.array.medical_express);

        // The accent colour becomes each arc's solid colour; the secondary colour is used only as
        // the second stop when gradients are switched on.
        for (int i = 0; i < 4; i++) {
            accentColors[i] = Color.parseColor( apsvRedColors[i] );
            secondaryColors[i] = Color.parseColor( apsvColors[i] );
        }

        // Titles double as keys: the delayed fill and nothing else matches on these exact strings,
        // so renaming one leaves that arc at zero.
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();

        models.add(new ArcProgressStackView.Model("Temperature", Color.parseColor(apsvNatlColors[0]), accentColors[0]));
        models.add(new ArcProgressStackView.Model("Storage", Color.parseColor(apsvNatlColors[1]), accentColors[1]));
        models.add(new ArcProgressStackView.Model("Battery", Color.parseColor(apsvNatlColors[2]), accentColors[2]));
        models.add(new ArcProgressStackView.Model("RAM", Color.parseColor(apsvNatlColors[3]), accentColors[3]));


        progressView.setModels(models);

        // shadow control view and finding views
        shadowWrapper = findViewById( R.id.wrapper_shadow );
        animationWrapper = findViewById( R.id.wrapper_animation );

        CheckBox alwaysAnimated= (CheckBox)findViewById(R.id.cb_animating );
        CheckBox dragging = (CheckBox)findViewById(R.id.cb_dragging);
        CheckBox shadowed= (CheckBox)findViewById(R.id.cb_shadowing );
        CheckBox rounding= (CheckBox)findViewById(R.id.cb_rounding );
        CheckBox leveling= (CheckBox)findViewById(R.id.cb_leveling );
        CheckBox modelBackgrounded= (CheckBox)findViewById(R.id.cb_show_model_bg );
        CheckBox gettingCustomTypeface= (CheckBox)findViewById(R.id.cb_use_custom_typeface );
        CheckBox usingOvershoot= (CheckBox)findViewById(R.id.cb_use_overshoot_interpolator );
        CheckBox usingVertical= (CheckBox)findViewById(R.id.cb_use_vertical_orientation );
        CheckBox usingGradient= (CheckBox)findViewById(R.id.cb_use_gradient );

        alwaysAnimated.setOnCheckedChangeListener(this);
        dragging.setOnCheckedChangeListener(this);
        shadowed.setOnCheckedChangeListener(this);
        rounding.setOnCheckedChangeListener(this);
        modelBackgrounded.setOnCheckedChangeListener(this);
        leveling.setOnCheckedChangeListener(this);
        gettingCustomTypeface.setOnCheckedChangeListener(this);
        usingOvershoot.setOnCheckedChangeListener(this);
        usingVertical.setOnCheckedChangeListener(this);
        usingGradient.setOnCheckedChangeListener(this);

        // Registering listeners does not fire them for the current state, so each handler is
        // called once by hand to push the layout's initial checkbox states into the arc view and
        // wrappers.
        onCheckedChanged(alwaysAnimated, alwaysAnimated.isChecked());
        onCheckedChanged(dragging, dragging.isChecked());
        onCheckedChanged(shadowed, shadowed.isChecked());
        onCheckedChanged(rounding, rounding.isChecked());
        onCheckedChanged(leveling, leveling.isChecked());
        onCheckedChanged(modelBackgrounded, modelBackgrounded.isChecked());
        onCheckedChanged(gettingCustomTypeface, gettingCustomTypeface.isChecked());
        onCheckedChanged(usingOvershoot, usingOvershoot.isChecked());
        onCheckedChanged(usingVertical, usingVertical.isChecked());
        onCheckedChanged(usingGradient, usingGradient.isChecked());

        textColorButton = (Button)findViewById(R.id.btn_text_color);
        shadowColorButton = (Button)findViewById(R.id.btn_shadow_color);
        Button animate = (Button)findViewById(R.id.btn_animate);
        Button pres = (Button)findViewById(R.id.btn_presentation);
        Button reset = (Button)findViewById(R.id.btn_reset);

        textColorButton.setOnClickListener(this);
        shadowColorButton.setOnClickListener(this);
        animate.setOnClickListener(this);
        pres.setOnClickListener(this);
        reset.setOnClickListener(this);

        // This will color the text and shadow onto the buttons.
        applyButtonColor(true, Color.DKGRAY);
        // The shadow call here sets the view's shadow to dark grey, but the later
        // setShadowColor(Color.BLACK) overrides the view while the button text stays dark grey;
        // the later call wins.
        applyButtonColor(false, Color.WHITE);

        SeekBar viewSize = (SeekBar)findViewById( R.id.pb_view_size );
        SeekBar shadowDistance = (SeekBar)findViewById( R.id.pb_shadow_distance );
        SeekBar shadowAngle = (SeekBar)findViewById( R.id.pb_shadow_angle );
        SeekBar shadowRadius = (SeekBar)findViewById( R.id.pb_shadow_radius );
        SeekBar animDuration = (SeekBar)findViewById( R.id.pb_animation_duration );
        SeekBar drawWidth = (SeekBar)findViewById( R.id.pb_draw_width );
        SeekBar modelOffset = (SeekBar)findViewById( R.id.pb_model_offset );
        SeekBar startAngle = (SeekBar)findViewById( R.id.pb_start_angle );
        SeekBar sweepAngle = (SeekBar)findViewById( R.id.pb_sweep_angle );

        viewSize.setOnSeekBarChangeListener(this);
        shadowDistance.setOnSeekBarChangeListener(this);
        shadowAngle.setOnSeekBarChangeListener(this);
        shadowRadius.setOnSeekBarChangeListener(this);
        animDuration.setOnSeekBarChangeListener(this);
        drawWidth.setOnSeekBarChangeListener(this);
        modelOffset.setOnSeekBarChangeListener(this);
        startAngle.setOnSeekBarChangeListener(this);
        sweepAngle.setOnSeekBarChangeListener(this);

        progressView.setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final String fl = String.valueOf(animation.getAnimatedValue());
            }
        });
        progressView.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        // These fixed defaults run after the checkbox pass and are not taken from the seek bars.
        // Bar positions reach the view only once the user moves a bar.
        progressView.setDrawWidthFraction(0.85f);
        progressView.setAnimationDuration(2000);
        progressView.setShadowColor( Color.BLACK );
        progressView.setShadowAngle(60.0f);
        progressView.setShadowRadius(12.0f);
        progressView.setStartAngle(270.0f);

        progressView.setShadowDistance(2.0f);
        progressView.postInvalidate();

        // Reading the fields inside this runnable rather than immediately lets a battery value
        // delivered by the receiver in the meantime be used. Any value not yet received is applied
        // as 0.
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Progress is matched by title, not by index, so the model order in the list does
                // not matter here.
                for (ArcProgressStackView.Model model : progressView.getModels()) {
                    if(model.title.equals("RAM"))
                        model.setProgress(ramPercent);
                    if(model.title.equals("Battery"))
                        model.setProgress(batteryLevel);
                    if(model.title.equals("Storage"))
                        model.setProgress(storagePercent);
                    if(model.title.equals("Temperature"))
                        model.setProgress(temperature);
                }
                progressView.animateProgress();
            }
        }, 200);
    }

    // Google's consent stuff

    private void loadConsentForm() {
        // Checks the current consent status asynchronously. PERSONALIZED sends a plain request,
        // NON_PERSONALIZED adds the "npa" = "1" extra for the mobile ads adapter, UNKNOWN loads
        // the consent form instead of requesting an ad, and any other status returns without
        // loading.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                AdRequest.Builder adRequestBuilder;
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    adRequestBuilder = new AdRequest.Builder();
                } else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    adRequestBuilder = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras);
                } else if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                    // consentForm is the form built at the end of this method. Once it loads, its
                    // listener shows it, and an ad is requested only after it closes.
                    consentForm.load();
                    return;
                } else {
                    return;
                }

                AdRequest adRequest = adRequestBuilder.build();
                interstitialAd.loadAd(adRequest);
            }

        });

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://launcher-policy.example/PowerSaveLauncherPrivacyPolicy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The builder's listener shows the form as soon as it loads. When it closes, only
        // PERSONALIZED gives a plain request; every other result, including a dismissed form,
        // falls back to the non-personalized "npa" extra.
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.listener = new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus) {
                        // Consent form was closed.
                        AdRequest.Builder adRequestBuilder;
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            adRequestBuilder = new AdRequest.Builder();
                        } else {

                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");

                            adRequestBuilder = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }

                        AdRequest adRequest = adRequestBuilder.build();
                        interstitialAd.loadAd(adRequest);

                    }

                };
        // Both ad options are offered, so the form can return either status to
        // onConsentFormClosed.
        builder.personalizedAdsOption = true;
        builder.nonPersonalizedAdsOption = true;
        consentForm = builder.build();
    }

    /**
     * Created and given its ad unit in onCreate before the first loadAds call, which every load
     * path here depends on.
     */
    private InterstitialAd interstitialAd;
    /**
     * Called from onCreate and again from onAdClosed, so a new ad is requested after each one
     * closes.
     */
    final void loadAds() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // When isRequestLocationInEeaOrUnknown() is true the request goes through the consent
        // flow; otherwise a plain request is sent immediately.
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            // Outside the EEA-or-unknown case no consent is collected, and a default request goes
            // out at once.
            loadConsentForm();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * true targets the shadow, false targets the text; each sets the arc view and the matching
     * button's text to the same colour.
     */
    private void applyButtonColor(boolean isShadowColorButton, int resetColor) {

        if( isShadowColorButton ) {
            progressView.setShadowColor( resetColor );
            shadowColorButton.setTextColor( resetColor );
        }
        else {
            progressView.setTextColor( resetColor );
            textColorButton.setTextColor( resetColor );
        }

    }

    /**
     * Compares fully qualified class names against every running service the ActivityManager
     * reports, with Integer.MAX_VALUE so that the list is not cut short. Returns false when none
     * match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by all ten checkboxes and called directly from updateMemoryStats for their initial
     * states. Wrapper visibility follows the animating and shadowing boxes so their extra controls
     * appear only when relevant.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch( buttonView.getId() ) {

            case R.id.cb_animating:
                progressView.setIsAnimated(isChecked);
                animationWrapper.setVisibility( isChecked ? View.VISIBLE : View.GONE );
                break;

            case R.id.cb_dragging:
                progressView.setIsDragged(isChecked);
                break;

            case R.id.cb_leveling:
                progressView.setIsLeveled(isChecked);
                break;

            case R.id.cb_rounding:
                progressView.setIsRounded(isChecked);
                progressView.postInvalidate();
                break;

            case R.id.cb_shadowing:
                progressView.setIsShadowed(isChecked);
                progressView.requestLayout();
                shadowWrapper.setVisibility( isChecked ? View.VISIBLE : View.GONE );
                break;

            case R.id.cb_show_model_bg:
                progressView.setModelBgEnabled(isChecked);
                break;

            case R.id.cb_use_custom_typeface:
                // An empty path is passed when unchecked, which is this view's way of dropping the
                // custom typeface here.
                progressView.setTypeface( (isChecked) ? "fonts/agency.ttf" : "" );
                break;

            case R.id.cb_use_gradient:
                // loop through all models & set them with or without gradient
                for( int i = 0; i < progressView.getModels().size(); i++ ) {
                    // Model i takes accentColors[i], so this loop relies on there being no more
                    // than four models.
                    ArcProgressStackView.Model model = progressView.getModels().get(i);
                    model.color = accentColors[ i ]; // reset in case it was changed
                    // When checked, each arc gets a two-stop gradient of its accent and secondary
                    // colours; when unchecked, colors is null and the solid accent colour applies.
                    int[] gradientColors = (isChecked) ? new int[]{ accentColors[i], secondaryColors[i] } : null;

                    if( gradientColors != null && gradientColors.length >= 2 )
                        model.colors = gradientColors;
                    else
                        model.colors = null;

                }
                // Both a layout pass and a redraw are requested so the new colours are picked up.
                progressView.requestLayout();
                progressView.postInvalidate();
                break;

            case R.id.cb_use_overshoot_interpolator:
                // A null interpolator is passed when unchecked, leaving the view's own default in
                // effect.
                progressView.setInterpolator(
                        (isChecked) ? new OvershootInterpolator() : null );
                break;

            case R.id.cb_use_vertical_orientation:
                progressView.setIndicatorOrientation(
                        (isChecked) ? ArcProgressStackView.IndicatorOrientation.VERTICAL : ArcProgressStackView.IndicatorOrientation.HORIZONTAL
                );
                break;

        }

    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.btn_text_color:
                break;
            case R.id.btn_shadow_color:
                break;
            case R.id.btn_animate:
                // nextInt(101) yields 0 to 100 inclusive, one independent value per arc, and all
                // arcs then animate together.
                Random random = new Random();
                for (ArcProgressStackView.Model model : progressView.getModels()) {
                    int value = random.nextInt(101);
                    model.setProgress( value );
                }
                progressView.animateProgress();
                break;
            case R.id.btn_reset:
                // Reset finishes this instance and starts a new one from the same intent, so
                // onCreate rebuilds every view, listener and default from scratch.
                finish();
                startActivity(getIntent());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any view work so battery values can arrive before the
        // delayed arc fill. onDestroy unregisters it.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        setContentView(R.layout.phonehub_activity_main);

        // updateMemoryStats finds views by id, so it must follow setContentView.
        updateMemoryStats();

        final Switch switch_battery_saver = (Switch) findViewById(R.id.switch_crazy__battery_saver);
        // The initial checked state is set before the listener is attached, so reflecting an
        // already-running service neither starts it again nor shows the review dialog.
        switch_battery_saver.setChecked(isServiceRunning(ApexBatterySaverService.class));

        switch_battery_saver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    try {
                        // The review dialog appears only when neither the "Already5Star10" flag in
                        // "5Star" nor "TrueLike" in "isTrueLikeThisApp" is set; both default to
                        // false.
                        SharedPreferences prefs5star = getSharedPreferences("5Star", Context.MODE_PRIVATE);
                        Boolean key5star = prefs5star.getBoolean("Already5Star10", false);

                        SharedPreferences prefsTrueLike = getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE);
                        Boolean keyTrueLike = prefsTrueLike.getBoolean("TrueLike", false);

                        // The dialog cannot be cancelled, and both buttons go to the same
                        // ReviewDialogListener, which decides on the button pressed.
                        if (!key5star && !keyTrueLike) {
                            ReviewDialogListener dialogClickListener = new ReviewDialogListener(ApexActivity.this);
                            ImageView img = new ImageView(ApexActivity.this);
                            img.setImageResource(R.drawable.star5es5yellow);
                            img.setAdjustViewBounds(true);
                            new AlertDialog.Builder(ApexActivity.this).setTitle("Run Successfully!")
                                    .setMessage("By your reviews we will serve you better.")
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .setView(img)
                                    .setCancelable(false)
                                    .show();
                        }

                    }catch (Exception e){

                    }
                    // Reached even if the dialog code throws, because the catch swallows the
                    // exception, so turning the switch on always starts the service.
                    startService(new Intent(ApexActivity.this, ApexBatterySaverService.class));
                } else {
                    stopService(new Intent(ApexActivity.this, ApexBatterySaverService.class));
                }
            }
        });

        // init AdMob SDK
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        // The ad unit must be set before loadAds runs at the end of onCreate.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Only onAdClosed acts, chaining a fresh request so another ad is ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                loadAds();
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apex, menu);
        return true;
    }

    /**
     * Rating shows a non-cancellable dialog handled by RatingDialogListener, and close finishes
     * the activity. Any unmatched id falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_rating) {
            RatingDialogListener dialogClickListener = new RatingDialogListener(ApexActivity.this);
            ImageView img = new ImageView(ApexActivity.this);
            img.setImageResource(R.drawable.star5es5origin);
            img.setAdjustViewBounds(true);
            new AlertDialog.Builder(ApexActivity.this).setMessage("Support us by rating.")
                    .setPositiveButton(android.R.string.yes, dialogClickListener)
                    .setNegativeButton(android.R.string.no, dialogClickListener)
                    .setView(img)
                    .setCancelable(false)
                    .show();

            return true;
        }

        if (id == R.id.action_close) {
            finish();
            return true;
        }

        // This item is consumed with no further action.
        if (id == R.id.action_other_app) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called for every bar move, whether from the user or from code, and dispatched by bar id.
     * Only the shadow bars redraw explicitly and show a toast with the raw value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch( seekBar.getId() ) {

            case R.id.pb_view_size:
                // The size is captured once, on the first move, so later moves scale from the
                // starting size rather than compounding.
                if( originalSize == -1 )
                    originalSize = progressView.getSize();

                ViewGroup.LayoutParams iViewLayoutParams = progressView.getLayoutParams();
                // Height runs from half the original size up to the full size. With originalSize
                // 800 and progress 50: additional is 800 × 0.5 × 0.5 = 200, so the new height is
                // 400 + 200 = 600; progress 0 gives 400 and 100 gives 800.
                int additionalHeight = (int)( (float)originalSize * 0.5f * (progress / 100.0f) );
                int newHeight = (int)( 0.5f * (float)originalSize + additionalHeight );
                iViewLayoutParams.height = newHeight;
                progressView.requestLayout();
                break;

            case R.id.pb_shadow_angle:
                progressView.setShadowAngle(progress);
                progressView.postInvalidate();
                Toast.makeText(this, String.valueOf( progress ), Toast.LENGTH_SHORT).show();
                break;

            case R.id.pb_shadow_distance:
                progressView.setShadowDistance(progress);
                progressView.postInvalidate();
                Toast.makeText(this, String.valueOf( progress ), Toast.LENGTH_SHORT).show();
                break;

            case R.id.pb_shadow_radius:
                progressView.setShadowRadius(progress);
                progressView.postInvalidate();
                Toast.makeText(this, String.valueOf( progress ), Toast.LENGTH_SHORT).show();
                break;

            case R.id.pb_animation_duration:
                progressView.setAnimationDuration( progress );
                break;

            case R.id.pb_draw_width:
                // Progress becomes a fraction, so 85 gives 0.85, matching the default set in
                // updateMemoryStats.
                progressView.setDrawWidthFraction( (float)progress / 100.0f );
                break;

            case R.id.pb_model_offset:
                // The bar is centred on 50: a position of 50 gives offset 0, 20 gives -30 and 80
                // gives 30.
                progressView.setProgressModelOffset( progress - 50 );
                break;

            case R.id.pb_start_angle:
                // Start and sweep angles take the bar value directly as degrees.
                progressView.setStartAngle( progress );
                break;

            case R.id.pb_sweep_angle:
                progressView.setSweepAngle( progress );
                break;

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * The one-time swipe tutorial runs only when the "isDefaultHome" flag in "DefaultHome" is true
     * and the "AlreadyShow" flag in "TutorialHub" is still false. Because this check is in
     * onResume, it repeats on every return until the flag is saved.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences shared_preferences_isDefault = getSharedPreferences("DefaultHome", Context.MODE_PRIVATE);
        boolean is_default_home = shared_preferences_isDefault.getBoolean("isDefaultHome", false);

        if(is_default_home) {

            final FrameLayout frameLayout_bottom = (FrameLayout)findViewById(R.id.frameLayou_bottom);

            SharedPreferences tutorialPrefs = getSharedPreferences("TutorialHub", Context.MODE_PRIVATE);
            boolean is_already_show = tutorialPrefs.getBoolean("AlreadyShow",false);

            if (!is_already_show) {
                // The target highlights the bottom frame, which carries the same swipe handling as
                // the background.
                TapTarget target = TapTarget.forView(frameLayout_bottom, "Swipe up or down to explore more", null);
                target.outerCircleColorRes = R.color.main_red;
                target = target.outerCircleAlpha(0.99f);
                target.targetCircleColorRes = R.color.white;
                target = target.titleTextSize(16);
                target.titleTextColorRes = R.color.white;
                target = target.descriptionTextSize(22);
                target.descriptionTextColorRes = R.color.white;
                target = target.descriptionTypefaceLikeTitle().textTypeface(Typeface.SANS_SERIF);
                target.dimColorRes = R.color.white;
                target.drawShadow = true;
                // Since the target cannot be cancelled, only a tap on it dismisses it, and that
                // tap is the only path that saves the flag.
                target.cancelable = false;
                target.tintTarget = true;
                target.transparentTarget = false;
                target = target.icon(getResources().getDrawable(R.drawable.baseline_gesture_black_36));
                target.targetRadius = 60;
                TapTargetView.showFor(ApexActivity.this, target, new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        // apply() writes the flag asynchronously; once it is stored, later
                        // onResume calls skip the tutorial.
                        SharedPreferences sharedPreferences = getSharedPreferences("TutorialHub",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("AlreadyShow",true);
                        editor.apply();

                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; this must run once per created instance, which
        // includes each one started by the reset button.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}

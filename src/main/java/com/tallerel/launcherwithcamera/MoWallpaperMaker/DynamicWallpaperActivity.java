/*
 * Lets the user fill a set of wallpaper slots with cropped photos and hand them to one of two live
 * wallpaper services, with ads and prompts around that flow. The slot count comes from
 * WallpaperPrefs at start and from the drawer later, and each count keeps its own saved list,
 * which loadWallpapers puts into the static wallpaperItems shown by the RecyclerView. A photo
 * reaches a slot through a permission grant, a gallery pick, a uCrop step and then
 * updateChosenPhoto. The floating button checks every slot, stores the count and opens the live
 * wallpaper picker, after which onResume shows an interstitial.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.WallpaperService.LiveBackPaperService;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.WallpaperService.LiveBackPaperService2;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.DividerDecoration;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.ImageAdapter;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.ImageItem;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.RatingDialogListener;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperConstants;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperPrefs;
import com.tallerel.launcherwithcamera.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the drawer's item listener, so onNavigationItemSelected receives both the
 * slot-count choices and the share and store entries.
 */
public class DynamicWallpaperActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Rebuilt by setupRecycler whenever the slot count changes, and told to refresh by
     * updateChosenPhoto after a slot gets a new photo.
     */
    ImageAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    /**
     * Built at the end of requestConsent and read later by the consent callbacks, so those
     * callbacks depend on requestConsent having run to the end first.
     */
    ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    TextView autoChangeLabel;
    private static int reserveCount;
    RecyclerView recyclerView;
    /**
     * 0 means nothing is pending; 1 or 2 is set after the live wallpaper picker is opened for the
     * first or second service, and onResume shows the interstitial and resets it to 0.
     */
    int pendingAction;
    /**
     * Filled in onCreate from the display and used as both the crop aspect ratio and the largest
     * crop output, so a cropped photo matches the screen.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Number of slots in the day; 24 divided by it gives the hours per wallpaper, for example 6
     * slots give 4 hours. Being public and static, the value is shared with other classes and
     * outlives this activity.
     */
    public static int wallpaperCount = 6;
    /**
     * The one list that the adapter shows, updateChosenPhoto edits, the floating button checks and
     * WallpaperPrefs saves; loadWallpapers replaces it whenever a count's list is loaded.
     */
    public static List<ImageItem> wallpaperItems;

    public DynamicWallpaperActivity()
    {
        pendingAction = 0;
    }

    /**
     * Shows the list for the current wallpaperCount after the drawer changes it. Only the layout
     * manager and adapter are replaced; the divider added once in onCreate stays on the
     * RecyclerView, so adding it again here would stack a second divider.
     */
    private void setupRecycler()
    {
        recyclerView.removeAllViews();
        // Two columns stacked vertically, as StaggeredGridLayoutManager takes the span count first
        // and orientation 1 means vertical.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        // The key carries the count, so switching from 6 to 12 slots loads "list_size_12" and
        // leaves the 6-slot list saved as it was.
        adapter = new ImageAdapter(this, loadWallpapers("list_size_" + wallpaperCount));
        recyclerView.setAdapter(adapter);
        // Notifies the adapter's observers that the data changed
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes each slot's label and photo path to the log; used after updateChosenPhoto changes a
     * path.
     */
    private static void logWallpapers()
    {
        ImageItem mitem;
        for(Iterator<ImageItem> iterator = wallpaperItems.iterator(); iterator.hasNext() ;)
        {
            mitem = iterator.next();
            Log.i("log5", (new StringBuilder()).append("qtext").append(mitem.text).append("url").append(mitem.imageUrl).toString());
        }

    }

    /**
     * Used only when the user is in the EEA or their location is unknown. It asks the consent SDK
     * for the current status, loads an ad straight away when the status is known, and otherwise
     * loads the consent form, whose close handler then loads the ad.
     */
    private void requestConsent()
    {
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[] {
            "pub-0000000000000000"
        }, new ConsentInfoUpdateListener() {

            @Override
            public final void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                AdRequest.Builder builder;
                // PERSONALIZED gets a plain request, NON_PERSONALIZED gets the "npa" extra, and
                // UNKNOWN loads the consent form; any other status returns without loading an ad.
                if(consentStatus.equals(ConsentStatus.PERSONALIZED))
                {
                    builder = new AdRequest.Builder();
                } else
                if(consentStatus.equals(ConsentStatus.NON_PERSONALIZED))
                {
                    // Ask for non-personalized ads
                    Bundle bundle = new Bundle();
                    bundle.putString("npa", "1");
                    builder = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                } else
                {
                    if(consentStatus.equals(ConsentStatus.UNKNOWN))
                        consentForm.load();
                    return;
                }
                AdRequest request = builder.build();
                interstitialAd.loadAd(request);
            }
        });
        URL url;
        try
        {
            // The form takes the privacy policy URL; if it cannot be parsed, null is passed to the
            // builder instead.
            url = new URL("https://developer.example/PowerSaveLauncherPrivacyPolicy.html");
        }
        catch(MalformedURLException malformedUrlException)
        {
            malformedUrlException.printStackTrace();
            url = null;
        }
        // The listener and both ad options are set before build(), so the form offers personalized
        // and non-personalized ads and reports the choice to onConsentFormClosed.
        ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
        builder.listener = new ConsentFormListener() {

            @Override
            public final void onConsentFormLoaded()
            {
                consentForm.show();
            }

            @Override
            public final void onConsentFormClosed(ConsentStatus consentStatus)
            {
                AdRequest.Builder requestBuilder;
                // Every result except PERSONALIZED, including a form closed without a choice,
                // falls back to non-personalized ads.
                if(consentStatus.equals(ConsentStatus.PERSONALIZED))
                {
                    requestBuilder = new AdRequest.Builder();
                } else
                {
                    // Ask for non-personalized ads
                    Bundle bundle = new Bundle();
                    bundle.putString("npa", "1");
                    requestBuilder = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                }
                AdRequest request = requestBuilder.build();
                interstitialAd.loadAd(request);
            }
        };
        builder.personalizedAdsOption = true;
        builder.nonPersonalizedAdsOption = true;
        consentForm = builder.build();
    }

    /**
     * Called with the path of a finished crop. Each slot whose label equals
     * WallpaperConstants.chosenItemText takes the new path, so two slots sharing a label would
     * both change. The list is then saved under the key of the current count, so the choice
     * survives restarts and count switches.
     */
    private void updateChosenPhoto(String path)
    {
        for(ImageItem mitem : wallpaperItems)
        {
            String text = mitem.text;
            String chosenText = WallpaperConstants.chosenItemText;
            Log.i("log5", (new StringBuilder()).append("mitem.getText()=").append(text).append(" MyConstant.choose_who_pic=").append(chosenText).toString());
            if(text.equals(chosenText))
            {
                mitem.imageUrl = path;
                Log.i("log5", (new StringBuilder()).append("changed-url=").append(path).toString());
            }
        }

        logWallpapers();
        WallpaperPrefs.saveImages(wallpaperItems, getApplicationContext(), "list_size_" + wallpaperCount);
        // Notifies the adapter's observers that the data changed
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the saved list for the key, or a new list of wallpaperCount empty slots when nothing
     * is saved. Fresh slots get labels from the array that matches the count; a count outside 2,
     * 3, 4, 6, 8, 12 and 24 leaves each label null. The result is also stored in wallpaperItems,
     * so the static list and the returned list are the same object.
     */
    private List<ImageItem> loadWallpapers(String key)
    {
        List<ImageItem> mlist = WallpaperPrefs.loadImages(this, key);
        // Only the empty case needs a new list here; in the other case wallpaperItems is replaced
        // by the saved list further down.
        if(mlist.size() == 0)
            wallpaperItems = new ArrayList<>();
        if(mlist.size() == 0)
        {
            for(int i = 0; i < wallpaperCount; i++)
            {
                ImageItem item = new ImageItem();
                int count = wallpaperCount;
                // Each wallpaper count has its own list of item labels
                if(count == 24)
                    item.text = WallpaperConstants.labels24[i];
                else
                if(count == 12)
                    item.text = WallpaperConstants.labels12[i];
                else
                if(count == 8)
                    item.text = WallpaperConstants.labels8[i];
                else
                if(count == 6)
                    item.text = WallpaperConstants.labels6[i];
                else
                if(count == 4)
                    item.text = WallpaperConstants.labels4[i];
                else
                if(count == 3)
                    item.text = WallpaperConstants.labels3[i];
                else
                if(count == 2)
                    item.text = WallpaperConstants.labels2[i];
                // No photo path is set, so each new slot starts with a null imageUrl, which the
                // floating button reports as a slot still needing a photo.
                wallpaperItems.add(item);
            }

        } else
        {
            wallpaperItems = mlist;
        }
        return wallpaperItems;
    }

    /**
     * Also called by the ad listener after each interstitial closes, so a new ad is loaded before
     * the next show. Outside the EEA the request skips the consent flow and asks for ads with
     * default settings.
     */
    final void initAds()
    {
        AdRequest request;
        if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown())
        {
            requestConsent();
            return;
        } else
        {
            request = (new AdRequest.Builder()).build();
            interstitialAd.loadAd(request);
            return;
        }
    }

    /**
     * Matches by fully qualified class name against every running service that ActivityManager
     * reports, with no limit on the count. The floating button uses it to tell which of the two
     * wallpaper services is active.
     */
    boolean isServiceRunning(Class<?> serviceClass)
    {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        for(ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager)getSystemService("activity")).getRunningServices(Integer.MAX_VALUE))
        {
            Log.i("log88", (new StringBuilder()).append("serviceClass.getName()=").append(serviceClass.getName()).toString());
            if(serviceClass.getName().equals(serviceInfo.service.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.i("log7", (new StringBuilder()).append("onActivityResult").append(requestCode).append(resultCode).toString());
        // Request 100 is the gallery pick started in onRequestPermissionsResult. uCrop's error
        // result is handled apart from the success branch.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == 100)
            {
                // The gallery returns the chosen image as the intent's data URI; without it
                // nothing is cropped.
                Uri uri = intent.getData();
                if(uri != null)
                {
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.setToolbarColor(ContextCompat.getColor(this, R.color.c_black));
                    options.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                    File file;
                    // "mounted" is the value of Environment.MEDIA_MOUNTED; without external
                    // storage the crops go to the app's cache directory.
                    if(Environment.getExternalStorageState().equals("mounted"))
                        file = Environment.getExternalStorageDirectory();
                    else
                        file = getCacheDir();
                    File cropDir = new File((new StringBuilder()).append(file.getAbsolutePath()).append("/HourlyWallpaper/CropImage/").toString());
                    // mkdirs also creates any missing parent folders, so uCrop has a folder to
                    // write to.
                    if(!cropDir.exists())
                        cropDir.mkdirs();
                    // The name uses the current time to the second in the pattern yyyyMMdd_HHmmss,
                    // so each crop gets a new file unless two finish in the same second.
                    String fileName = (new StringBuilder("HourlyWallpaper_")).append((new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)).format(new Date())).toString();
                    Uri destination = Uri.fromFile(new File(cropDir, (new StringBuilder()).append(fileName).append(".png").toString()));
                    // The aspect ratio and largest size both come from the screen pixels, so the
                    // cropped PNG has the screen's shape and is never bigger than the screen.
                    UCrop.of(uri, destination).withAspectRatio(screenWidth, screenHeight).withMaxResultSize(screenWidth, screenHeight).withOptions(options).start(this);
                } else
                {
                    Toast.makeText(this, "Cannot retrieve selected image", 0).show();
                }
            } else
            if(requestCode == UCrop.REQUEST_CROP)
            {
                // The saved crop comes back as a file URI, and its path is stored as the slot's
                // image location.
                Uri output = UCrop.getOutput(intent);
                if(output != null)
                    updateChosenPhoto(output.getPath());
                else
                    Toast.makeText(this, "Cannot retrieve selected image", 0).show();
            }
        }
        // uCrop reports failure through its own result code, so it is checked apart from
        // RESULT_OK.
        if(resultCode == UCrop.RESULT_ERROR)
            Toast.makeText(this, "Cannot retrieve selected image", 0).show();
    }

    /**
     * An open drawer is closed first; only a second press with the drawer shut leaves the
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        } else
        {
            super.onBackPressed();
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.hourly_activity_main);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.mCoordinatorLayout);
        autoChangeLabel = (TextView)findViewById(R.id.TextView_AutoChangeHour);
        // "window" is the value of Context.WINDOW_SERVICE.
        Display mDisplay = ((WindowManager)getSystemService("window")).getDefaultDisplay();
        // From API 17, getRealMetrics gives the full panel size, including the system bars.
        if(Build.VERSION.SDK_INT >= 17)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            mDisplay.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else
        if(Build.VERSION.SDK_INT >= 14)
            try
            {
                // On API 14 to 16 the raw size comes through getRawWidth and getRawHeight looked
                // up by reflection; if either lookup or call fails, the size without system bars
                // is used instead.
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                screenWidth = (Integer)Display.class.getMethod("getRawWidth").invoke(mDisplay);
                screenHeight = (Integer)getRawHeight.invoke(mDisplay);
            }
            catch(Exception exception)
            {
                screenWidth = mDisplay.getWidth();
                screenHeight = mDisplay.getHeight();
            }
        else
        {
            screenWidth = mDisplay.getWidth();
            screenHeight = mDisplay.getHeight();
        }
        // The stored count replaces the default of 6 before anything reads it.
        wallpaperCount = WallpaperPrefs.getWallpaperCount(getApplicationContext());
        // Example: a stored count of 8 shows "Every 3 Hours"; the division is integer, and a count
        // of 0 would throw.
        autoChangeLabel.setText((new StringBuilder("Automatically Change Every ")).append(24 / wallpaperCount).append(" Hours").toString());
        // The tutorial shows on each launch until its target is tapped, since only onTargetClick
        // writes the flag.
        if(!getSharedPreferences("Tutorial", 0).getBoolean("AlreadyShow", false))
        {
            TapTarget tapTarget = TapTarget.forView(findViewById(R.id.fab),
                    "Make Unique Dynamic Wallpaper\nJust need 2 steps",
                    "Step 1: Add your favorite photos.\nStep 2: Click this button to set wallpaper.");
            tapTarget.outerCircleColorRes = R.color.c_black;
            tapTarget = tapTarget.outerCircleAlpha(0.96F);
            tapTarget.targetCircleColorRes = R.color.white;
            tapTarget = tapTarget.titleTextSize(16);
            tapTarget.titleTextColorRes = R.color.white;
            tapTarget = tapTarget.descriptionTextSize(12);
            tapTarget.descriptionTextColorRes = R.color.c_black;
            tapTarget = tapTarget.descriptionTypefaceLikeTitle().textTypeface(Typeface.SANS_SERIF);
            tapTarget.dimColorRes = R.color.black;
            tapTarget.drawShadow = true;
            // With cancelable false, tapping outside does not close the tutorial, so the only way
            // out is tapping the target, which sets the flag.
            tapTarget.cancelable = false;
            tapTarget.tintTarget = true;
            tapTarget.transparentTarget = false;
            tapTarget = tapTarget.icon(getResources().getDrawable(R.drawable.ic_wallpaper_set));
            tapTarget.targetRadius = 60;
            TapTargetView.showFor(this, tapTarget, new TapTargetView.Listener() {

                @Override
                public final void onTargetClick(TapTargetView targetView)
                {
                    super.onTargetClick(targetView);
                    // Mode 0 is Context.MODE_PRIVATE; apply writes the flag in the background.
                    SharedPreferences.Editor editor = getSharedPreferences("Tutorial", 0).edit();
                    editor.putBoolean("AlreadyShow", true);
                    editor.apply();
                }
            });
        }
        // isSecondUse is written in onStop, so the rating prompt can appear only from a later
        // launch onward. It is skipped once the prompt was answered or the user likes the app.
        if(getSharedPreferences("SecondUse", 0).getBoolean("isSecondUse", false))
            try
            {
                // Either flag being true keeps the rating prompt from showing again.
                boolean alreadyRated = getSharedPreferences("5Star", 0).getBoolean("Already5Star2", false);
                boolean trueLike = getSharedPreferences("isTrueLikeThisApp", 0).getBoolean("TrueLike", false);
                if(!alreadyRated && !trueLike)
                {
                    // One listener gets both the yes and no buttons; an exception while building
                    // the dialog is caught below and the prompt is skipped.
                    RatingDialogListener ratingListener = new RatingDialogListener(this);
                    ImageView starsView = new ImageView(this);
                    starsView.setImageResource(R.drawable.star5es5green);
                    starsView.setAdjustViewBounds(true);
                    new AlertDialog.Builder(this).setMessage("5 STAR rating help us improve app for you.")
                            .setPositiveButton(android.R.string.yes, ratingListener).setNegativeButton(android.R.string.no, ratingListener)
                            .setView(starsView).show();
                }
            }
            catch(Exception exception) { }
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ((NavigationView)findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // Same two-column layout as setupRecycler; the divider is added only here, once per
        // activity.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        // Loads the list for the count read above, for example "list_size_6".
        adapter = new ImageAdapter(this, loadWallpapers((new StringBuilder("list_size_")).append(wallpaperCount).toString()));
        recyclerView.setAdapter(adapter);
        ((FloatingActionButton)findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // Stops at the first slot with no photo and names it; an empty path gets a general
                // message. With every slot filled, the count is stored and the picker opens.
                boolean allChosen = true;
                Iterator<ImageItem> iterator = wallpaperItems.iterator();
                while(iterator.hasNext())
                {
                    ImageItem item = iterator.next();
                    if(item.imageUrl == null)
                    {
                        Snackbar.make(coordinatorLayout, (new StringBuilder()).append(item.text).append(" Need Choose A Photo").toString(), 0).setAction("Action", null).show();
                        allChosen = false;
                        break;
                    }
                    if(item.imageUrl.equals(""))
                    {
                        Snackbar.make(coordinatorLayout, "Choose '<WALLPAPER NAME>' from the list to start the Live Wallpaper.", 0).setAction("Action", null).show();
                        allChosen = false;
                        break;
                    }
                }
                if(!allChosen)
                    return;
                // The count is stored both in a static field of WallpaperPrefs and in the
                // "WALLPAPER_NUM_SP" preferences under "WALLPAPER_NUM".
                WallpaperPrefs.wallpaperCount = DynamicWallpaperActivity.wallpaperCount;
                Context applicationContext = getApplicationContext();
                int count = DynamicWallpaperActivity.wallpaperCount;
                SharedPreferences.Editor editor = applicationContext.getSharedPreferences("WALLPAPER_NUM_SP", 0).edit();
                editor.putInt("WALLPAPER_NUM", count);
                editor.apply();
                // Offer whichever of the two wallpaper services is not running yet
                if(isServiceRunning(LiveBackPaperService2.class))
                {
                    // This intent opens the system's live wallpaper preview for the named
                    // component; pendingAction records which service was offered, so onResume
                    // knows an ad is due on return.
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(DynamicWallpaperActivity.this, LiveBackPaperService.class));
                    startActivity(intent);
                    pendingAction = 1;
                } else
                if(isServiceRunning(LiveBackPaperService.class))
                {
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(DynamicWallpaperActivity.this, LiveBackPaperService2.class));
                    startActivity(intent);
                    pendingAction = 2;
                } else
                {
                    // When neither service is running, the first service is offered.
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(DynamicWallpaperActivity.this, LiveBackPaperService.class));
                    startActivity(intent);
                    pendingAction = 1;
                }
            }
        });
        // The SDK is set up before the interstitial is built and before initAds asks for its first
        // ad.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public final void onAdLeftApplication()
            {
            }

            @Override
            public final void onAdClosed()
            {
                // Each closed ad starts loading the next one through the same consent path.
                initAds();
            }

            @Override
            public final void onAdOpened()
            {
            }

            @Override
            public final void onAdLoaded()
            {
            }

            @Override
            public final void onAdFailedToLoad(int errorCode)
            {
            }
        });
        // Asks for the first ad once the listener is set, so the later reload on close also works.
        initAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.hourly_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Only the close item is handled here; other items go to the default handling.
        if(itemId == R.id.action_close)
        {
            finish();
            return true;
        } else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        // The result is not checked against a request code, so any granted request opens the
        // gallery.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The gallery opens only if the first requested permission was granted, and its result
        // comes back as request 100.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Values 1 and 2 are handled alike: the ad shows when the user returns from the wallpaper
        // picker, and the reset to 0 keeps it from showing on later resumes.
        if(pendingAction == 1)
        {
            interstitialAd.show();
            pendingAction = 0;
        }
        if(pendingAction == 2)
        {
            interstitialAd.show();
            pendingAction = 0;
        }
    }

    /**
     * Runs each time the activity leaves the screen, so from the next onCreate onward the rating
     * prompt can appear.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        SharedPreferences.Editor editor = getSharedPreferences("SecondUse", 0).edit();
        editor.putBoolean("isSecondUse", true);
        editor.apply();
    }

    /**
     * Drawer items nav_12 to nav_1 pick the slot count from the hours each wallpaper lasts, for
     * example nav_3 gives 3 hours and so 8 slots. Each such choice resets the label and reloads
     * that count's list. Share and store items start other apps. The drawer closes after any item.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == R.id.nav_12)
        {
            // Only wallpaperCount changes here; the stored count in WallpaperPrefs is written when
            // the floating button is used.
            wallpaperCount = 2;
            autoChangeLabel.setText("Automatically Change Every 12 Hours");
            setupRecycler();
        } else
        if(itemId == R.id.nav_8)
        {
            wallpaperCount = 3;
            autoChangeLabel.setText("Automatically Change Every 8 Hours");
            setupRecycler();
        } else
        if(itemId == R.id.nav_6)
        {
            wallpaperCount = 4;
            autoChangeLabel.setText("Automatically Change Every 6 Hours");
            setupRecycler();
        } else
        if(itemId == R.id.nav_4)
        {
            wallpaperCount = 6;
            autoChangeLabel.setText("Automatically Change Every 4 Hours");
            setupRecycler();
        } else
        if(itemId == R.id.nav_3)
        {
            wallpaperCount = 8;
            autoChangeLabel.setText("Automatically Change Every 3 Hours");
            setupRecycler();
        } else
        if(itemId == R.id.nav_2)
        {
            wallpaperCount = 12;
            autoChangeLabel.setText("Automatically Change Every 2 Hours");
            setupRecycler();
        } else
        if(itemId == R.id.nav_1)
        {
            wallpaperCount = 24;
            autoChangeLabel.setText("Automatically Change Every 1 Hours");
            setupRecycler();
        } else
        if(itemId == R.id.nav_share)
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.example.launcherwithcamera");
            startActivity(Intent.createChooser(intent, "choose one"));
        } else
        if(itemId == R.id.nav_star)
        {
            try
            {
                // The market scheme opens the store app; when no app handles it, the same page
                // opens in a browser.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.launcherwithcamera")));
            }
            catch(ActivityNotFoundException exception)
            {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.launcherwithcamera")));
            }
        } else
        if(itemId != R.id.nav_send && itemId == R.id.nav_get_solo)
            try
            {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.dynamic")));
            }
            catch(ActivityNotFoundException exception)
            {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.dynamic")));
            }
        ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected in the drawer.
        return true;
    }
}

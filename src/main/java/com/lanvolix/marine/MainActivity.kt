/*
 * Hosts the app's single navigation-drawer screen. On create it wires the toolbar, drawer and
 * navigation controller. It then calls refreshView, which reads the "home" preferences, navigates
 * to the saved home forecast, may load an interstitial ad and rebuilds the drawer's home and
 * favourites entries. Favourites and home are kept in two SharedPreferences files whose keys are
 * "type|name", with type "coastal" or "recmarine". The options menu builds those keys from the
 * companion's shared location state, writes them, and then calls refreshHome and refreshFavourite
 * so the drawer matches the stored values.
 */
package com.lanvolix.marine

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.admanager.AppEventListener
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvolix.marine.utils.MarineForecastsType
import com.lanvolix.marine.utils.Utils
import org.json.JSONException
import timber.log.Timber
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * Open for subclassing; onResume records the runtime simple class name, so a subclass stores its
 * own name rather than this one.
 */
open class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var navController: NavController
    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView
    /**
     * Pops up to and including homeScreenSelector, so after the selector hands over to a home
     * forecast, Back does not return to the selector.
     */
    lateinit var navOptions: NavOptions

    companion object {
        @JvmField
        var RECMARINE_LOCATION: String = ""
        @JvmField
        var COASTAL_LOCATION: String = ""
        @JvmField
        var TIDES_LOCATION_API: String = ""
        @JvmField
        var TIDES_ISLAND: String = ""
        /**
         * Replaced by updateActionBar with an overlay id, e.g. type "recmarine" and title "Bay of
         * Plenty" give "RecreationalMarine320_Bay-of-Plenty".
         */
        @JvmField
        var RADAR_LOCATION: String = "Wellington"
        /**
         * Holds the text after "AKL - " for Auckland entries and is set to null for every other
         * recreational location.
         */
        @JvmField
        var RECMARINE_SUBLOCATION: String? = ""
        /**
         * "coastal" or "recmarine" selects which location builds favourite and home keys and which
         * wallpaper is used; any other value turns those menu actions into no-ops.
         */
        @JvmField
        var BOOKMARK_SECTION: String = ""
        var WARNING_CODE: String = ""
        var CURRENT_ACTIVITY: String = ""
        var INFO_PAGE: String = ""
        /**
         * Stays "not_set" until set_home stores a location name (with the "AKL - " prefix for
         * Auckland sublocations); onResume compares it with the current location.
         */
        @JvmField
        var HOME_SCREEN: String = "not_set"
        var HAS_WARNING = false
        var HOME_SCREEN_TRIGGERED = false
        var IS_HOME_SCREEN: Boolean = false
        private const val TAG = "MainActivity"
        @JvmField
        var RADAR_LOCATIONS = mutableMapOf<String, String>()

        @JvmStatic
        fun displayWarningStrip(strWarning: String, textView: TextView, res: Resources) {
            if (strWarning != "") {
                textView.text = strWarning
                textView.visibility = View.VISIBLE
                textView.setBackgroundColor(res.getColor(R.color.warnings_background))

                val warningIcon = res.getDrawable(R.drawable.icon_warnings_white)
                val h = warningIcon.intrinsicHeight
                val w = warningIcon.intrinsicWidth
                warningIcon.setBounds(0, 0, w, h)
                textView.setCompoundDrawables(warningIcon, null, null, null)
            } else {
                textView.visibility = View.GONE
                textView.setBackgroundColor(res.getColor(R.color.actionbar_background))
                textView.setCompoundDrawables(null, null, null, null)

            }

        }

        @JvmStatic
        fun isNumeric(str: String): Boolean {
            val regex = "-?[0-9]+(\\.[0-9]+)?".toRegex() // Match positive, negative, and float
            return str.matches(regex)
        }

        @JvmStatic
        fun getWallpaper(activity: Activity?, res: Resources): Drawable {
            val defaultBitmap = if (BOOKMARK_SECTION == "coastal") {
                res.getDrawable(R.drawable.coastal_background)
            } else {
                res.getDrawable(R.drawable.recmarine_background)
            }
            try {
                val wallpaperData = JSONSharedPreferences.loadJSONObject(
                    activity,
                    "wallpaper",
                    BOOKMARK_SECTION
                )

                if (wallpaperData.has("isset") && wallpaperData.getBoolean("isset")) {
                    val root = Environment.getExternalStorageDirectory().absolutePath + "/"
                    val myDir = File("$root/metmarine")
                    val imageBitmap =
                        BitmapFactory.decodeFile(myDir.toString() + File.separator + "${BOOKMARK_SECTION}.jpg")

                    val resizeBitmap = BitmapHelper.scaleToFitWidth(imageBitmap, 640)

                    return BitmapDrawable(res, resizeBitmap)
                } else {
                    return defaultBitmap
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return defaultBitmap
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                return defaultBitmap
            }
        }


        /**
         * These titles double as state: the ab_favourite handler decides add or remove by
         * comparing the item's current title with them.
         */
        const val ADD_TO_FAVOURITES: String = "Add to favourites"
        const val REMOVE_FROM_FAVOURITES: String = "Remove from favourites"
        /**
         * Stores epoch milliseconds of the last interstitial shown, or of the first check when
         * none has been shown.
         */
        const val LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY = "last_show_interstitial_ad"
        const val PREFS_NAME = "ad_prefs"

        @JvmField
        var AUCKLAND_SUBLOCATIONS = mutableMapOf<String, String>()

        private val SLIDINGMENU_LIST = ArrayList<SlidingMenuItem>()

        /**
         * Runs once when the companion is initialised. RADAR_LOCATIONS maps region display names
         * to radar codes and AUCKLAND_SUBLOCATIONS maps harbour display names to short names.
         */
        init {
            RADAR_LOCATIONS["New Zealand"] = "NZ"
            RADAR_LOCATIONS["Northland"] = "NORTHLAND"
            RADAR_LOCATIONS["Auckland"] = "AUCKLAND"
            RADAR_LOCATIONS["Bay of Plenty"] = "BAY-OF-PLENTY"
            RADAR_LOCATIONS["Gisborne/Hawke's Bay"] = "MAHIA"
            RADAR_LOCATIONS["Taranaki"] = "NEW-PLYMOUTH"
            RADAR_LOCATIONS["Wellington"] = "WELLINGTON"
            RADAR_LOCATIONS["Canterbury"] = "CHRISTCHURCH"
            RADAR_LOCATIONS["Westland"] = "WESTLAND"
            RADAR_LOCATIONS["Southland"] = "INVERCARGILL"

            AUCKLAND_SUBLOCATIONS["Manukau Harbour"] = "Manukau"
            AUCKLAND_SUBLOCATIONS["Waitemata Harbour"] = "Waitemata"
            AUCKLAND_SUBLOCATIONS["Hauraki Gulf"] = "Hauraki"
            AUCKLAND_SUBLOCATIONS["Bream Head to Cape Colville"] = "Bream"
        }

    }

    /**
     * Keeps the most recently loaded interstitial; a failed load sets it back to null.
     */
    var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        // Customize ActionBar
        val actionBar = supportActionBar
        // The drawer icon replaces the up arrow; a tap arrives as android.R.id.home in
        // onOptionsItemSelected, which opens the drawer.
        actionBar?.setHomeAsUpIndicator(R.drawable.icon_boxdrawer)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        menu?.findItem(R.id.ab_options)?.setVisible(false)

        return true
    }


    override fun onResume() {
        super.onResume()
        // IS_HOME_SCREEN is true only when the running class is one of the two named screens and
        // HOME_SCREEN equals that section's current location, e.g. "CoastalFragmentActivity" with
        // HOME_SCREEN == COASTAL_LOCATION.
        CURRENT_ACTIVITY = this.javaClass.simpleName
        IS_HOME_SCREEN =
            (CURRENT_ACTIVITY == "CoastalFragmentActivity" && HOME_SCREEN == COASTAL_LOCATION) ||
                (CURRENT_ACTIVITY == "RecmarineFragmentActivity" && HOME_SCREEN == RECMARINE_LOCATION)
    }

    /**
     * drawerLayout, navView and navController must be assigned before refreshView, because it
     * locks the drawer, navigates and rebuilds navView's menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this)

        setContentView(R.layout.activity_new_main)

        drawerLayout = findViewById(R.id.drawer_layout)

        // initialize toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false) // set false for the title purpose

        //initialize navigationView
        navView = findViewById(R.id.nav_view)
        // A null tint list shows the drawer icons in their own colours instead of a single tint.
        navView.itemIconTintList = null

        navController = findNavController(R.id.nav_host_fragment)
        navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.homeScreenSelector, true)
            .build()

        refreshView()

        // Passing drawerLayout makes the top-level up button open the drawer; the fallback returns
        // false, so an up press with nothing to pop is left unhandled here.
        appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph).setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener {
                    false;
                }.build()


        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Item click listeners set afterwards run before NavigationView's selection listener, and
        // returning true from them consumes the click.
        setAppItem()

        val adView = findViewById<AdManagerAdView>(R.id.ad_view)
        val adRequest = AdManagerAdRequest.Builder().build()

        adView.appEventListener = object : AppEventListener {
            override fun onAppEvent(name: String?, info: String?) {
            }
        }
        adView.loadAd(adRequest)

    }

    /**
     * Loads a fresh ad on each qualifying call and shows it as soon as it arrives, then records
     * the time. On a failed load no time is stored, so the next refreshView tries again.
     */
    private fun checkAndShowInterstitialAd() {
        if (shouldShowInterstitialAd()) {
            val adRequest = AdManagerAdRequest.Builder().build()
            AdManagerInterstitialAd.load(
                this,
                getString(R.string.interstitial_ad_unit_id),
                adRequest,
                object : AdManagerInterstitialAdLoadCallback() {
                    override fun onAdLoaded(adManagerInterstitialAd: AdManagerInterstitialAd) {
                        mAdManagerInterstitialAd = adManagerInterstitialAd
                        mAdManagerInterstitialAd?.show(this@MainActivity)
                        setInterstitialAdViewedTime()
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        mAdManagerInterstitialAd = null
                    }
                }
            )
        }
    }

    /**
     * When no time is stored, the first call only records the current time and returns false, so
     * the first ad waits for the next window.
     */
    fun shouldShowInterstitialAd(): Boolean {
        val sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val lastShownTime =
            sharedPreferences.getLong(LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY, 0)
        if (lastShownTime == 0L) {
            //record first time for tracking
            setInterstitialAdViewedTime()
            return false
        }
        val lastShownCal = Calendar.getInstance()
        val nowCal = Calendar.getInstance()
        nowCal.time = Date()
        lastShownCal.time = Date(lastShownTime)

        // The build flavour is fixed, so the same branch is chosen on every call.
        return (BuildConfig.FLAVOR.startsWith("attest")).let { isAttestBuildFlavour ->
            if (isAttestBuildFlavour) {
                // Attest flavours need strictly more than 60,000 ms since the last show.
                return nowCal.timeInMillis - lastShownCal.timeInMillis > 1000 * 60 * 1 //1 minute
            } else {
                // Other flavours compare calendar year and day-of-year in the default time zone:
                // last shown on day 120 and now day 121 gives true, the same day gives false, even
                // if the two times are only minutes apart across midnight.
                return nowCal.get(Calendar.YEAR) != lastShownCal.get(Calendar.YEAR) ||
                    nowCal.get(Calendar.DAY_OF_YEAR) != lastShownCal.get(Calendar.DAY_OF_YEAR)
            }
        }
    }

    fun setInterstitialAdViewedTime() {
        val sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.putLong(
            LAST_SHOW_INTERSTITIAL_AD_PREFS_KEY,
            Date().time
        )
        // apply() writes to disk in the background, but the in-memory value is already visible to
        // the next getLong in this process.
        editor.apply()
    }

    /**
     * An EMPTY home type locks the drawer closed and skips both navigation and the ad. Otherwise
     * it navigates from the selector using the companion's current location, so that location must
     * be set before the call. navigate throws when the current destination has no such action, for
     * example when the selector is already gone, and the catch swallows that.
     */
    fun refreshView() {
        val prefs = getSharedPreferences("home", MODE_PRIVATE)
        val currentHomeScreenType = Utils().getHomeScreenType(prefs)
        if (currentHomeScreenType == MarineForecastsType.EMPTY) {
            //lock drawer
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        try {
            when (currentHomeScreenType) {
                MarineForecastsType.RECREATIONAL -> {
                    var action =
                        HomeScreenSelectorDirections.actionHomeScreenSelectorToNavRecmarineFragment(
                            RECMARINE_LOCATION
                        )
                    navController.navigate(action, navOptions)
                }
                MarineForecastsType.COASTAL -> {
                    var action =
                        HomeScreenSelectorDirections.actionHomeScreenSelectorToNavCoastalFragment(
                            COASTAL_LOCATION
                        )
                    navController.navigate(action, navOptions)
                }
                else -> Unit //NOOP
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (currentHomeScreenType != MarineForecastsType.EMPTY) {
            checkAndShowInterstitialAd()
        }
        refreshHome()
        refreshFavourite()
    }


    /**
     * Rebuilds the favourites submenu from keys such as "coastal|Name". Values are cast to
     * Boolean, and false entries are skipped because set_home writes false instead of removing the
     * key.
     */
    fun refreshFavourite() {
        val prefs = getSharedPreferences("favourites", MODE_PRIVATE)
        val keys = prefs.all
        val coastal = ArrayList<String>()
        val recmarine = ArrayList<String>()

        for (item in keys) {
            val key = item.key as String
            if (key.contains("coastal|") || key.contains("recmarine|")) {
                // Only the text between the first and second "|" is used as the name.
                val keyArray = key.split("\\|".toRegex()).toTypedArray()
                val type = keyArray[0]
                val name = keyArray[1]
                val value = item.value as Boolean
                if (!value) continue
                if (type == "recmarine") {
                    recmarine.add(name)
                } else if (type == "coastal") {
                    coastal.add(name)
                }
            }
        }
        val fullFavCount = coastal.size + recmarine.size

        //sort list
        coastal.sort()
        recmarine.sort()

        //update menu item
        val menu = navView.menu
        val menuItem = menu.findItem(R.id.favourite_menu)
        var subMenu = menuItem.subMenu
        // Clearing first makes favourites that were removed or turned false disappear from the
        // submenu.
        subMenu.clear()

        if (fullFavCount > 0) {
            // Coastal items come first and recreational items follow, so recreational item i sits
            // at index coastal.size + i; with two coastal favourites and one recreational
            // favourite, the recreational one is at index 2.
            for (i in 0 until coastal.size) {
                subMenu.add(coastal[i])
                val subItem = subMenu.getItem(i)
                subItem.setOnMenuItemClickListener {
                    moveToPage(coastal[i], R.id.nav_coastal_fragment)
                    true
                }
            }
            for (i in recmarine.indices) {
                subMenu.add(recmarine[i])
                val subItem = subMenu.getItem(coastal.size + i)
                subItem.setOnMenuItemClickListener {
                    val item = recmarine[i]
                    // Auckland sublocations are stored as "AKL - <sub>", e.g. "AKL - Hauraki Gulf"
                    // sets location "Auckland" and sublocation "Hauraki Gulf". Any name containing
                    // "AKL" anywhere takes this branch.
                    if (item.contains("AKL")) // Auckland
                    {
                        RECMARINE_LOCATION = "Auckland"
                        RECMARINE_SUBLOCATION = item.replace("AKL - ", "")
                    } else {
                        RECMARINE_LOCATION = recmarine[i]
                        RECMARINE_SUBLOCATION = null
                    }
                    moveToPage(RECMARINE_LOCATION, R.id.nav_recmarine_fragment)
                    true
                }
            }
        }
    }

    /**
     * Passes the location as the "location" argument of the destination and closes the drawer.
     */
    private fun moveToPage(location: String, destinationId: Int) {
        val locationBundle = Bundle()
        locationBundle.putString("location", location)
        navController.navigate(destinationId, locationBundle)
        drawerLayout.close()
    }


    /**
     * Points nav_home at the first true "type|name" entry found. set_home clears the file before
     * writing, so at most one entry should be true. If none is true, the item keeps its previous
     * title and listener.
     */
    private fun refreshHome() {
        //load home
        val prefs = getSharedPreferences("home", MODE_PRIVATE)
        val keys = prefs.all
        val menu = navView.menu
        val navMenu = menu.findItem(R.id.nav_home)

        for (item in keys) {
            val key = item.key as String
            if (key.contains("coastal|") || key.contains("recmarine|")) {
                val keyArray = key.split("\\|".toRegex()).toTypedArray()
                val type = keyArray[0]
                val value = item.value as Boolean
                if (value) {
                    navMenu.title = keyArray[1]
                    navMenu.setOnMenuItemClickListener {
                        if (type == "recmarine") {
                            val item = keyArray[1]
                            if (item.contains("AKL")) // Auckland
                            {
                                RECMARINE_LOCATION = "Auckland"
                                RECMARINE_SUBLOCATION = item.replace("AKL - ", "")
                            } else {
                                RECMARINE_LOCATION = item
                                RECMARINE_SUBLOCATION = null
                            }
                            moveToPage(RECMARINE_LOCATION, R.id.nav_recmarine_fragment)
                        } else if (type == "coastal") {
                            moveToPage(keyArray[1], R.id.nav_coastal_fragment)
                        }
                        drawerLayout.close()
                        true
                    }
                    break
                }
            }
        }
    }

    /**
     * Both items open external pages with ACTION_VIEW intents.
     */
    private fun setAppItem() {
        val menu = navView.menu
        val moreApps = menu.findItem(R.id.more_apps)
        moreAppClickListener(moreApps, "", "https://play.google.com/store/apps/developer?id=Example+App+Maker")

        val safetyInfo = menu.findItem(R.id.nav_safety_info)
        safetyInfo.setOnMenuItemClickListener {
            val url = "https://saferboating.org.nz/"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
            true
        }


    }

    /**
     * A non-null uri is opened as given; with a null uri, moveToApp builds a market URI from
     * appName.
     */
    private fun moreAppClickListener(menuItem: MenuItem, appName: String, uri: String?) {
        menuItem.setOnMenuItemClickListener {
            if (uri !== null) {
                moveToApp("", uri)
            } else {
                moveToApp(appName)
            }
            true
        }
    }

    /**
     * The default uri is the market link for appName; if no app can handle it, the web store
     * details page for the same appName is opened instead.
     */
    private fun moveToApp(appName: String, uri:String = "market://details?id=$appName") {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appName"))
            )
        }
    }


    /**
     * Every branch falls through to super, so the result is super's return value even for items
     * handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        Timber.d("onOptionsItemSelected " + item.itemId)
        var section = ""

        when (item.itemId) {

            android.R.id.home -> {
                val prefs = getSharedPreferences("home", MODE_PRIVATE)
                val currentHomeScreenType = Utils().getHomeScreenType(prefs)
                if (currentHomeScreenType == MarineForecastsType.EMPTY) {
                    Timber.d("no home, no drawer menu")
                    Toast.makeText(this,"Please choose your home screen first.", Toast.LENGTH_LONG).show()
                } else {
                    drawerLayout.open()
                }
            }
            // The title is flipped first, and the new title decides what is stored. "Add to
            // favourites" becomes "Remove from favourites", and the key is stored as true.
            R.id.ab_favourite -> {
                val action =
                    if (item.title == ADD_TO_FAVOURITES) REMOVE_FROM_FAVOURITES else ADD_TO_FAVOURITES
                item.setTitle(action)

                // The key repeats the "AKL - " format that refreshFavourite reads back, e.g.
                // "recmarine|AKL - Hauraki Gulf".
                val recmarineLocation = "recmarine|" +
                    if (RECMARINE_LOCATION == "Auckland") "AKL - " + RECMARINE_SUBLOCATION
                    else RECMARINE_LOCATION

                section =
                    if (BOOKMARK_SECTION == "coastal") "coastal|" + COASTAL_LOCATION
                    else {
                        if (BOOKMARK_SECTION == "recmarine") recmarineLocation
                        else ""
                    }
                if (section != "") {
                    val editor = getSharedPreferences("favourites", MODE_PRIVATE).edit()
                    editor.putBoolean(section, action !== ADD_TO_FAVOURITES);
                    editor.apply()
                    refreshFavourite()
                }
            }
            R.id.ab_warnings -> {
                navController.navigate(R.id.nav_warning_list)
            }
            R.id.rainradar -> {
                navController.navigate(R.id.nav_rain_radar)
            }
            // The item is hidden and the current location becomes the only home. clear() leaves a
            // single home key, and the favourite entry is set to false rather than removed. No
            // navigation happens here; only the drawer is redrawn.
            R.id.set_home -> {
                item.setVisible(false)
                section =
                    if (BOOKMARK_SECTION == "coastal") "coastal|" + COASTAL_LOCATION
                    else if (BOOKMARK_SECTION == "recmarine") "recmarine|" +
                        if (RECMARINE_LOCATION == "Auckland") "AKL - " + RECMARINE_SUBLOCATION
                        else RECMARINE_LOCATION
                    else ""

                // HOME_SCREEN drops the type prefix so onResume can compare it directly with a
                // location name; with no known section it keeps its old value.
                HOME_SCREEN = if (BOOKMARK_SECTION == "coastal") {
                    COASTAL_LOCATION
                } else if (BOOKMARK_SECTION == "recmarine") {
                    if (RECMARINE_LOCATION == "Auckland") "AKL - " + RECMARINE_SUBLOCATION else RECMARINE_LOCATION
                } else {
                    HOME_SCREEN
                }

                if (section != "") {
                    val editor = getSharedPreferences("home", MODE_PRIVATE).edit()
                    editor.clear()
                    editor.putBoolean(section, true);
                    editor.apply()


                    // if this is a favourite, then remove
                    val favEditor = getSharedPreferences("favourites", MODE_PRIVATE).edit();
                    favEditor.putBoolean(section,false);
                    favEditor.apply()

                    refreshHome()
                    refreshFavourite();
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the key in the same "type|name" form used when writing; a missing key counts as
     * false.
     */
    fun checkFavourite(
        locName: String,
        locType: String,
        favourites: SharedPreferences
    ): Boolean {
        val key = locType + "|" + locName
        return favourites.getBoolean(key, false)
    }

    fun isHome(
        locName: String,
        locType: String,
        home: SharedPreferences
    ): Boolean {
        val key = locType + "|" + locName
        return home.getBoolean(key, false)
    }

    /**
     * Sets RADAR_LOCATION from the raw title with spaces turned into hyphens. For the favourite
     * and home checks it uses the "AKL - <sub>" name when the title is "Auckland".
     */
    fun updateActionBar(menu: Menu, stringTitle: String, type: String) {
        val prefs = getSharedPreferences("favourites", MODE_PRIVATE)
        val homePrefs = getSharedPreferences("home", MODE_PRIVATE)

        //set radar
        var overlayType = if (type == "recmarine") "RecreationalMarine" else "CoastalMarine"
        val locOverlay = stringTitle.replace(" ", "-")

        RADAR_LOCATION = "${overlayType}320_${locOverlay}"
        //track favourite
        val actionTitle = if (stringTitle == "Auckland") "AKL - " + RECMARINE_SUBLOCATION else stringTitle
        val isFavourite = checkFavourite(
            actionTitle,
            type,
            prefs
        )

        //track home
        val isHome = isHome(
            actionTitle,
            type,
            homePrefs
        )

        // A favourite gets the remove title, a location that is neither favourite nor home gets
        // the add title, and the home location hides the favourite item. Setting a home writes
        // false to its favourite key, so a home is not also shown as a favourite.
        if (isFavourite) {
            menu.findItem(R.id.ab_favourite).title = REMOVE_FROM_FAVOURITES
        } else if (!isHome) {
            menu.findItem(R.id.ab_favourite).title = ADD_TO_FAVOURITES
        } else {
            menu.findItem(R.id.ab_favourite).setVisible(false)
        }

        // For the home location, "Set as home screen" is hidden; otherwise it is shown with that
        // title.
        if (isHome) {
            menu.findItem(R.id.set_home).setVisible(false)
        } else {
            menu.findItem(R.id.set_home).title = "Set as home screen"
        }

    }

    private class SlidingMenuItem(var title: String, var isFavourite: Boolean, var type: String, var apiCall: String?);

}

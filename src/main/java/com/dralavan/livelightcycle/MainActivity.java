/*
 * Runs a full-screen workout display that links over Bluetooth RFCOMM to a bonded exercise bike,
 * answers the commands the bike sends, and shows the live data it reports. onStart reads the
 * user's profile from launch extras, or hands finished results back to a companion app. BTstart
 * then finds the bonded device and starts ToRunL, which connects and starts ReadThread; once
 * linked, init builds the dashboard views and starts the redraw threads. ReadThread decodes each
 * frame from the shared buffer into static fields such as Rpm, Cals and the tile types, and posts
 * message codes to the Handlers, which touch views only on the main thread. The outer tiles can be
 * dragged onto the center tile to swap what they show.
 */
package com.dralavan.livelightcycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Most state is held in static fields that the background threads and Handlers below read and
 * write directly, with no locking; the activity is also the click listener of the two program
 * buttons.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
	/**
	 * Live workout values plus the user profile. DISPLAY overwrites the live ones on each 0xC2
	 * frame. WEIGHT_CURRENT and WEIGHT_GOAL are kept in tenths (600 is 60.0) and are scaled in
	 * place when the device reports a non-metric unit. YEAR is an age in years. UNIT takes
	 * CONST_METRIC or CONST_ENGLISH, GENDER CONST_MEN or CONST_WOMEN, and LAN LAN_CN or LAN_OTHER.
	 */
	public static int Cals = 0, Pulse = 0, Distance = 0, TimeSec = 0,
			Speed = 0, Rpm = 0, Resistance = 0, Watt = 0, tem = 1, RUN_STATUS = 0,
			UNIT = 1, GENDER = 0, YEAR = 30, WEIGHT_CURRENT = 600, WEIGHT_GOAL = 589,
			HEIGHT = 160, LAN = 16;
	
	/**
	 * UNIT codes; an 0xC0 frame replaces UNIT with whatever byte the device sends at offset 4.
	 */
	public final static int CONST_METRIC=1;
	public final static int CONST_ENGLISH=0;
	public final static int CONST_MEN=0;
	public final static int CONST_WOMEN=1;
	/**
	 * LAN values, chosen in onCreate from the locale; they pick the Chinese or other bitmaps and
	 * the no-link text.
	 */
	public final static int LAN_CN=0x01;
	public final static int LAN_OTHER=0x10;
	
	public static double VO2 = 10.0;
	/**
	 * MODE is the program shown. It starts at CONST_IWMAPP (10), is set from the low nibble of
	 * byte 19 of each 0xC2 frame, and is forced back to CONST_IWMAPP after an 0xEF profile
	 * request. btnMode holds the last program button pressed and decides the reply byte in
	 * ModeChange.
	 */
	public static int MODE = 10;
	public static int btnMode = 10;
	/**
	 * Animated speed step, 0..70. handle_timer moves it one step per tick toward iSpeed, and
	 * Thread_Anim turns it into a frame delay; at 0 the bike animation pauses.
	 */
	public static int SPEED_COUNT = 0;
	/**
	 * Set true by init; from then on BTstart will not start torun, even when onStart runs again.
	 */
	public static Boolean executed = false;
	/**
	 * What each dashboard tile shows, as one of the CONST_ tile values below. The CONST_ values
	 * overlap: CONST_WORKOUT and CONST_PRA are both 0, and CONST_RPM and CONST_P6 are both 6, so
	 * the meaning depends on whether a tile type or a mode is compared. 0xC2 frames and ModeChange
	 * reset these per program, and a drag onto the center swaps one of them with center_type.
	 */
	static public int center_type = 0;
	static public int topleft_type = 1;
	static public int topright_type = 2;
	static public int middleleft_type = 3;
	static public int middleright_type = 4;
	static public int bottomleft_type = 5;
	static public int bottomright_type = 6;
	
	public final static int CONST_WORKOUT = 0;
	public final static int CONST_PRA = 0;
	public final static int CONST_RPM = 6;
	public final static int CONST_SPEED = 1;
	public final static int CONST_P1 = 1;
	public final static int CONST_P2 = 2;
	public final static int CONST_P3 = 3;
	public final static int CONST_P4 = 4;
	public final static int CONST_P5 = 5;
	public final static int CONST_P6 = 6;
	public final static int CONST_P7 = 7;
	public final static int CONST_P8 = 8;
	public final static int CONST_IWM = 9;
	public final static int CONST_IWMAPP = 10;
	public final static int CONST_CAL = 7;
	public final static int CONST_DISTANCE = 2;
	public final static int CONST_PULSE = 3;
	public final static int CONST_RESISTANCE = 4;
	public final static int CONST_WATT = 5;
	
	/**
	 * RUN_STATUS values; 0 means stopped. Program 3 in a 0xC2 frame sets CONST_RUN, and an 0xB6
	 * pause report sets CONST_PAUSE.
	 */
	public final static int CONST_RUN = 0x20;
	public final static int CONST_PAUSE = 0x30;
	
	public final static int WM_SPEED = 1;
	public final static int WM_INCLINE = 2;

	/**
	 * TargetCals comes from the launch extras and is sent on 0xED. SaveCal and SaveTime (in
	 * seconds) are the finished-workout totals from each 0xC2 frame, and they are what sendcalEN
	 * and sendcalCN hand back.
	 */
	public int TargetCals = 0;
	public int SaveCal = 0;
	public int SaveTime = 0;
	/**
	 * Connection attempts made by ToRunL. init checks it together with a still-null readthread to
	 * tell a link that gave up from one that works.
	 */
	private int pairedtime = 0;

	public static long seconds, minutes;

	private boolean changepoint = true;
	/**
	 * Reused output array for getLocationOnScreen: [0] is x and [1] is y, in screen pixels.
	 */
	private int location[] = new int[2];
	private int CMD;	//CMD byte
	//==========Bluetooth use===============
	private BluetoothDevice ActiveDevice = null;
	/**
	 * Set by openBT before connect, and reset to null after a failed connect or a read error.
	 * ToRunL and Thread_Reconnect loop until it is non-null and connected.
	 */
	private BluetoothSocket ActiveSocket = null;
	/**
	 * Streams of the current ActiveSocket, replaced on each successful openBT. SendData and Step7
	 * write to send, and ReadThread reads from read.
	 */
	private OutputStream send;
	private InputStream read;
	private BluetoothAdapter BT = null;
	private final static int REQUEST_ENABLE_BT = 2;
	
	/**
	 * Becomes true once an 0xF1 frame carries a 16-character identifier other than sixteen 'A's.
	 * Step7 sends a stored profile only while this is true.
	 */
	private boolean version = false;//D8 check version
	/**
	 * Shared receive buffer, overwritten by every read in ReadThread. DISPLAY, Step7 and the
	 * RECEIVE_IWM methods read it on that same thread, before the next read replaces it.
	 */
	private byte[] buffer = new byte[200];
	/**
	 * Bytes 20 and 21 of the last 0xC2 frame, taken without masking.
	 */
	public static int hflash, lflash;
	private int [] sport=new int[6];
	//=======================================
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Step7 builds an outgoing profile frame in databuffer, and the RECEIVE methods fill dataint
	 * with an incoming profile.
	 */
	private byte[] databuffer = null;	//Receive value
	private int[] dataint = null;
	
	/**
	 * Linking screen. run shows the frame animation am; MO_CH message 34 hides all three views and
	 * 35 shows them again.
	 */
	private ImageView run, linkbk, link;	//animation,linking backgroud
	private int SIZE;
	
	/**
	 * Each of these threads is created once, except readthread and reconnect, which are replaced
	 * on every reconnect; onDestroy interrupts them.
	 */
	private ThreadTimer timer = null;		//speedcircle refresh time
	private Thread_Anim myThread = null;	//speedcircle animation
	private ReadThread readthread = null;	//Bluetooth read run thread
	private Thread_Reconnect reconnect = null;	//if bluetooth connect fail to connect and reconnect;
	private ToRunL torun = new ToRunL();
	private ReadBitmap readb = new ReadBitmap();	//read the bitmap 
	
	/**
	 * Set by DEVICE_STATUS on a stop report. sendcalEN and sendcalCN then finish the activity and
	 * end the process after launching the companion app.
	 */
	private Boolean runover = false;	//IS End of Workout
	private AnimationDrawable am;
	//=====Command open or Close====
	private int ACK = 0, PRAM = 0;
	//================================
	private boolean PAIRED = false;
	private boolean isChangeMode = false;
	
	private ImageButton IWM_BUTTON, PMODE_BUTTON;
	Bitmap PMODE_BTN, IWM_BTN, link_B, bitmap;
	
	/**
	 * Current calendar year, read once in onCreate; getData subtracts the birth year from it.
	 */
	private int THISYEAR=0;

	LinearLayout Circle,Center,Topleft,TopRight,MiddleLeft,MiddleRight,
				BtmRight,BtmLeft,Incline_layout,ModeIf_layout,Mode_layout,
				Runbike_layout,CAL,BottomLeft,BottomRight;
	SpeedCircle speedcircle_view;
	Center center_view;
	Topleft topleft_view;
	Topright topright_view;
	MiddleLeft middleleft_view;
	MiddleRight middleright_view;
	Btmright btmright_view;
	Btmleft btmleft_view;
	Incline incline_view;
	MODE_INFORMATION MODEIF_view;
	MODE MODE_view;
	Runbike runbike_view;
	CALIF Cal_view;
	private TextView Nolink;
	
	/**
	 * Target speed step, Rpm / 2 capped at 70 by handle_timer. Thread_Anim counts iSpeedIndex and
	 * iIncIdx up once per animation frame.
	 */
	public static int iSpeed = 0, iSpeedIndex = 0, iIncIdx = 0, Incline = 0;
	private static final int CONST_MIN_SPEED=1;
	private static final int CONST_MAX_SPEED=18;
	private static final int INCLINE_MIN=0;
	private static final int INCLINE_MAX=15;
	/**
	 * Touch offset inside the dragged tile at ACTION_DOWN, shared by all six drag listeners in
	 * onTouchActive.
	 */
	private float touchX,touchY;
	private int swap_tem;
	
    /**
     * Sets up the full-screen window, picks the linking picture by language and readies the run
     * animation; Bluetooth work waits for onStart. With no Bluetooth adapter the activity finishes
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        
    	// getData runs from onStart, after onCreate, so THISYEAR is already set when the age is
    	// computed.
    	THISYEAR=Calendar.getInstance().get(Calendar.YEAR);
       
        // getLocaleLanguage gives language-country, such as zh-CN; any other locale, including
        // other Chinese regions such as zh-TW, uses LAN_OTHER.
        if(getLocaleLanguage().equalsIgnoreCase("zh-CN"))
    	{
    		LAN=LAN_CN;
	        Log.v("ABC","CN");
    	}
        else{
        	LAN=LAN_OTHER;
	        Log.v("ABC","OTHER");
        }
        
    	if(LAN==LAN_CN)
    		link_B=decodeFile(R.drawable.linking_chinese);
    	else
    		link_B=decodeFile(R.drawable.linking);
        
        link = super.findViewById(R.id.link);
        link.setImageBitmap(link_B);
        linkbk=super.findViewById(R.id.linkbackground);
        
        run = super.findViewById(R.id.ImgRun);
        run.setBackgroundResource(R.anim.run);
        // am is the frame animation set as the background. It is started in BTstart and stopped
        // when the device answers or when the link gives up.
        am = (AnimationDrawable) run.getBackground();
    
        BT= BluetoothAdapter.getDefaultAdapter();
        if (BT == null)
        {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        }
    }
 
    /**
     * Joins the default locale's language and country codes with a hyphen; an empty country gives
     * a trailing hyphen, as in en-.
     */
    public String getLocaleLanguage()	//Getting Languagr In Your Phone
    {
    	Locale l=Locale.getDefault();
    	return String.format("%s-%s", l.getLanguage(),l.getCountry());
    }
    
    /**
     * Three cases. If the first companion package is installed, launch extras mean a profile was
     * passed in, so getData reads it and the link starts; no extras means results are handed back
     * through sendcalEN. The second package works the same way through sendcalCN. With neither
     * installed, the link starts with the default profile values.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Log.v("ABC", "onStart");

        if (isAppInstalled(this, "com.mylivelight.www.app"))
        {
        	if (getIntent().getExtras() != null)
        	{
        		getData();
        		BTstart();
        	}
        	else {
				// No link is started on this path. sendcalEN launches the companion with SaveTime
				// and SaveCal, which are still 0 unless a workout has been reported in this
				// process.
				sendcalEN();
			}
        	
        }
        else if (isAppInstalled(this, "cn.com.mylivelight.www.app"))
        {
        	if (getIntent().getExtras() != null)
        	{
        		getData();
        		BTstart();
        	}
        	else {
				sendcalCN();
			}
        	
        	
        }
        else {
        	BTstart();
		}
    }
    
	/**
	 * If Bluetooth is off, the user is asked to enable it, and onActivityResult continues the
	 * start. torun is started only while it is new, because a Thread can only be started once;
	 * executed, set in init, keeps a later onStart from starting it.
	 */
	public void BTstart()
	{
	    if (!BT.isEnabled())
	    {
	        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        Log.d("ABC", "Intent");
	        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	        Log.d("ABC", "request");
	    }
	    else
	    {
	        am.start();		//Show animation
	        findBT();		//Find bluetooth
	        Log.v("ABC", "FINEBT");
	        if (!PAIRED)	//Show no paired notice
	        {
	        	shownopaired();//=============================meesage notice that don't have bounded device
	            Log.v("ABC", "PAIRED");
	        }
	        else	//Bluetooth process
	        {
	            Log.v("ABC", "before torun.start");
	            if(!executed && torun.getState() == Thread.State.NEW){
	            	Log.v("ABC", "torun.is not Alive");
	                torun.start();
	                Log.v("ABC", "torun.start");
	            }
	        }
	    }
	}

	/**
	 * Repeats BTstart's enabled branch once the user has turned Bluetooth on; a refusal ends the
	 * activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);	//bluetooth 
	    Log.d("ABC", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
	    switch (requestCode)
	    {
	        case REQUEST_ENABLE_BT:	//open bluetooth and setting
	            if (resultCode == Activity.RESULT_OK)
	            {
	            	am.start();
	                findBT();
	                if (!PAIRED)
	                {
	                    shownopaired();
	                    // findBT is repeated at once, while the dialog is still showing, so it
	                    // only matches if a device was bonded in between; torun is not started on
	                    // this path.
	                    findBT();
	                }
	                else {
	                	torun.start();
					}
	               
	            }
	            else
	            {
	                Log.v("ABC","BT not enabled");
	                finish();
	            }
	            break;
	    }
	}

	/**
	 * Scans the bonded devices for the first one whose upper-cased name equals either of two fixed
	 * names, and records it in ActiveDevice and PAIRED. Nothing is reset when there is no match,
	 * so a match from an earlier call stands.
	 */
	private void findBT()	//Find the device of bluetooth
	{
	    Set<BluetoothDevice> pairedDevices = BT.getBondedDevices();
	    if (pairedDevices.size() > 0)
	    {
	        for (BluetoothDevice device : pairedDevices)	//Look for the bike among the paired devices
	        {
	            if (device.getName().toUpperCase().equals("FITCREW C") || device.getName().toUpperCase().equals("LIVELIGHT BIKE"))
	            {
	                PAIRED = true;
	                ActiveDevice = device;
	                Log.v("ABC", ActiveDevice.getName());
	                break;
	            }
	        }
	    }
	}
	
	/**
	 * Shows a dialog whose OK button opens the system Bluetooth settings so the user can bond the
	 * bike; the search is not retried from here.
	 */
	private void shownopaired()	//When do not have paired device, open the setting aplitude to paired
	{
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    dialog.setTitle("NOTICE");
	    dialog.setMessage("ANDROID can not find iLiveLightTreadMill, Please paired the "+
	    			"\"Fitcrew C\" or \"livelight Bike\"");

	    DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
	            startActivity(settingsIntent);
	        }
	    };
	    dialog.setNeutralButton("OK", OkClick);
	    dialog.show();
	}
	
	/**
	 * Creates an insecure RFCOMM socket to ActiveDevice for a fixed service UUID and blocks in
	 * connect. A failed connect throws IOException, leaving ActiveSocket set but unconnected, and
	 * the streams are taken only after a connect that succeeds.
	 */
	private void openBT() throws IOException
	{
	    ActiveSocket = ActiveDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));	//Get Socket of the device
	    Log.v("ABC", ActiveSocket.toString());	
	    ActiveSocket.connect();		//Connect to bluetooth
	    if (ActiveSocket.isConnected() == true)
	    {
	        Log.v("ABC", "BT CONNECT SCUESS");
	    }
	    send = ActiveSocket.getOutputStream();	//Write the command
	    read = ActiveSocket.getInputStream();	//Read the incoming
	}
	
    /**
     * Starts a fresh ReadThread on the current streams. ToRunL and Thread_Reconnect call it only
     * after ActiveSocket is connected.
     */
    public void BluetoothCommand() //Start receive data
    {
        Log.v("ABC", "before readthread.start");
        readthread = new ReadThread();
        readthread.start();
        Log.v("ABC", "readthread.start");
    }

    /**
     * Linear scan of all installed packages for an exact package-name match; returns false when
     * the list is null or nothing matches.
     */
    private boolean isAppInstalled(Context context, String packageName)
    {
	  List<PackageInfo> mPackageInfo=  context.getPackageManager().
	  					getInstalledPackages(0);
	  boolean flag= false;
		if (mPackageInfo != null)
		{
			for (int i = 0; i < mPackageInfo.size(); i++) 
			{
				String tempName = mPackageInfo.get(i).packageName;
				if (tempName != null && tempName.equals(packageName))
				{
					flag=true;
					Log.v("ABC","EXIST");
					break;
				}
			}
		}
		return flag;
    }
    
    /**
     * Reads the launch extras into the static profile. Height and weights may arrive as Double or
     * int, and weights are stored times 10, so 65.5 becomes 655 and 70 becomes 700. Any
     * unit_system other than metric (ignoring case) selects CONST_ENGLISH. onStart calls this only
     * when extras exist, and each key is read without a presence check.
     */
    private void getData()
    {
        Bundle b = getIntent().getExtras();
        String unit=b.getString("unit_system");
        Log.v("ABC", "unit "+unit);
        if(unit.equalsIgnoreCase("metric"))
        {
            UNIT = CONST_METRIC;
        }
        else
        {
        	UNIT = CONST_ENGLISH;
        }
        
        
        // Bundle.get returns the boxed value, so instanceof tells which typed getter holds it;
        // getDouble on an int entry would return 0.
        if (b.get("height") instanceof Double)
        	HEIGHT = (int) b.getDouble("height");
        else {
			HEIGHT = b.getInt("height");
		}
        
        if (b.get("weight") instanceof Double)
        	WEIGHT_CURRENT = (int) (b.getDouble("weight")*10);
        else {//==========weight Check===========
			WEIGHT_CURRENT = (b.getInt("weight"))*10;
		}
        
        if (b.get("goalweight") instanceof Double)
        	WEIGHT_GOAL = (int) (b.getDouble("goalweight")*10);
        else {	//=========goalweight Check===============
			WEIGHT_GOAL = b.getInt("goalweight")*10;
		}
        
        Calendar c = Calendar.getInstance();
      //============age countによる在計算今年-(birthday year)==============
        
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); 
        // If the birthday does not parse as yyyy/MM/dd, c keeps the current date and YEAR becomes
        // 0. Only the year counts, so the birthday's month and day do not change the age.
        try {
			c.setTime(sdf.parse(b.getString("birthday")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        int y=c.get(c.YEAR);
        
        YEAR=THISYEAR-y;
        
        Log.v("ABC","A4");
        
        // getInt returns 0 when targetcal is missing or not an int; the 0xED reply then
        // substitutes 203.
        TargetCals=b.getInt("targetcal");
        
        Log.v("ABC","TargetCals"+TargetCals);
        
        // Only "m", in either case, selects CONST_MEN; any other value selects CONST_WOMEN.
        if (b.getString("gender").equalsIgnoreCase("m"))	//Gender Check
        {
            GENDER = CONST_MEN;
        }
        else
        {
            GENDER = CONST_WOMEN;
        }
        
    }

    /**
     * Hands the workout totals to the first companion app: duration as a four-digit mmss string
     * and calories as an int. For example, SaveTime 750 gives 12 and 30, so "1230"; 100 minutes or
     * more produce five digits. After a finished workout (runover), the activity closes and
     * onDestroy ends the whole process.
     */
    private void sendcalEN()
    {
    	int mm=SaveTime/60;
    	int ss=SaveTime%60;
    	
    	String formatTest="%02d";
    	
    	String savet=String.format(formatTest, mm)+String.format(formatTest, ss);
    	Intent LaunchIntent=getPackageManager().getLaunchIntentForPackage("com.mylivelight.www.app");
    	final Bundle bundle = new Bundle();

        Log.v("ABC","SEND DATA");
        
        bundle.putString("device", "Cycle");
        bundle.putString("duration", savet);	//send the duration of WORKOUT
        bundle.putInt("cal", SaveCal);				//send the cals of WORKOUT

    	LaunchIntent.putExtras(bundle);
    	
    	startActivity(LaunchIntent);
    	if(runover==true)
    	{
    		finish();
    		this.onDestroy();
    	}
    }
    
    /**
     * Same as sendcalEN, but launches the second companion package.
     */
    private void sendcalCN()
    {
    	int mm=SaveTime/60;
    	int ss=SaveTime%60;
    	
    	String formatTest="%02d";
    	
    	String savet=String.format(formatTest, mm)+String.format(formatTest, ss);
    	Intent LaunchIntent=getPackageManager().getLaunchIntentForPackage("cn.com.mylivelight.www.app");
    	final Bundle bundle = new Bundle();

        Log.v("ABC","SEND DATA");
        
        bundle.putString("device", "Cycle");
        bundle.putString("duration", savet);	//send the duration of WORKOUT
        bundle.putInt("cal", SaveCal);				//send the cals of WORKOUT

    	LaunchIntent.putExtras(bundle);
    	
    	startActivity(LaunchIntent);
    	if(runover==true)
    	{
    		finish();
    		this.onDestroy();
    	}
    }
    
	/**
	 * If the connection gave up (two tries and no reader started), only the no-link text is set.
	 * Otherwise the program buttons are set up: MODE 0 hides PMODE, and MODE 10 hides IWM.
	 */
	private void init() //After get the bitmap start to initial the value and compoment
    {
    	// Set first so that a later onStart cannot start torun again, even on the no-link path.
    	executed=true;
    	if(pairedtime>=2 && readthread == null)
    	{
    		Nolink=findViewById(R.id.Nolink);
    		if(LAN==LAN_CN)
    			Nolink.setText("\u6ca1\u6709\u8fde\u7ebf");
    		else 
    			Nolink.setText("No Linking");
    	}
    	else
    	{
    		if (LAN==LAN_CN)
			{
				PMODE_BTN = decodeFile(R.drawable.other_programs_chinese);
			}
			else
			{
				PMODE_BTN = decodeFile(R.drawable.other_programs_button);
			}
	        
	        
	        IWM_BTN = decodeFile(R.drawable.iwm_program_button);
	        bitmap=null;
	        
	        //======PROGRAM Button========
	        IWM_BUTTON = findViewById(R.id.IWM);
	        PMODE_BUTTON = findViewById(R.id.PM);
	        IWM_BUTTON.setImageBitmap(IWM_BTN);
	        PMODE_BUTTON.setImageBitmap(PMODE_BTN);
	        
	        IWM_BUTTON.setOnClickListener(this);
	        PMODE_BUTTON.setOnClickListener(this);
	        
	        if(MODE==CONST_PRA){
	        	PMODE_BUTTON.setVisibility(View.GONE);
	        }
	        else if(MODE==CONST_IWMAPP){
	        	IWM_BUTTON.setVisibility(View.GONE);
	        }
    	}
    	
    	// The profile preferences are opened here, once the link is up or has given up; the
    	// RECEIVE_IWM methods and Step7 use editor and sp.
    	sp=getSharedPreferences("S", 0);
        editor=sp.edit();
        
        
      //=====ViewLayout=========================      
        Circle=findViewById(R.id.speed_c);
        speedcircle_view=new SpeedCircle(this);
        Circle.addView(speedcircle_view);
        
        Center=findViewById(R.id.center);
        center_view=new Center(this);
        Center.addView(center_view);
        
        Topleft=findViewById(R.id.topleft);
        topleft_view=new Topleft(this);
        Topleft.addView(topleft_view);
        
        TopRight=findViewById(R.id.topright);
        topright_view=new Topright(this);
        TopRight.addView(topright_view);
        
        MiddleLeft=findViewById(R.id.middleleft);
        middleleft_view=new MiddleLeft(this);
        MiddleLeft.addView(middleleft_view);
        
        MiddleRight=findViewById(R.id.middleright);
        middleright_view=new MiddleRight(this);
        MiddleRight.addView(middleright_view);
        
        BtmRight=findViewById(R.id.bottomright);
        btmright_view=new Btmright(this);
        BtmRight.addView(btmright_view);
        
        BtmLeft=findViewById(R.id.bottomleft);
        btmleft_view=new Btmleft(this);
        BtmLeft.addView(btmleft_view);
        
        Runbike_layout=findViewById(R.id.run);
        runbike_view=new Runbike(this);
        Runbike_layout.addView(runbike_view);
        
        ModeIf_layout=findViewById(R.id.information);
        MODEIF_view=new MODE_INFORMATION(this);
        ModeIf_layout.addView(MODEIF_view);
        
        CAL=findViewById(R.id.CALIN);
        Cal_view=new CALIF(this);
        CAL.addView(Cal_view);

        Mode_layout=findViewById(R.id.IWM_buttom);
        MODE_view=new MODE(this);
        Mode_layout.addView(MODE_view);

        
        Incline_layout=findViewById(R.id.incline);
        incline_view=new Incline(this);
        Incline_layout.addView(incline_view);
   
        // Thread_Anim drives the bike animation and ThreadTimer posts a redraw every 500 ms; both
        // loop until the process ends.
        myThread = new Thread_Anim();
        myThread.start();
        
        timer = new ThreadTimer();
        timer.start();
        
        // Drag handling needs the tile layouts found above, so it is set up last.
        onTouchActive();
    }
    
    /**
     * Replies to the device's 0x80 poll. The frame is built from ACK and PRAM as they were before
     * this call, and they are set for the next poll only afterwards. So the first reply is all
     * zeros, and a button press shows up one poll later: ACK 0x80 and PRAM 0x08 go out as FF 05 00
     * 80 08 00 00 88 FD.
     */
    private void startBTS() throws IOException
    {
        int data[] = new int[5];

        data[1] = ACK;
        data[2] = PRAM;
        
        // A pending mode change makes the next 0x80 reply carry 0x08 in PRAM. It stays that way
        // until ModeChange clears isChangeMode.
        if (isChangeMode == true)	//Mode change pending
        {
        	ACK = 0x80;
            PRAM = 0x08;
        }
        else
        {
        	ACK = 0x80;
            PRAM = 0x00;
        }
        SendData(data, 5);
    }
    
    /**
     * Consumes the back key so it cannot leave the workout screen. Every other key returns false
     * without calling super, so default key handling does not run for them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)	//Skip the keyCode back key
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Sends the bare 0x80 reply frame, FF 05 00 80 00 00 00 80 FD, and logs a receive error.
     */
    private void Checksum() throws IOException
    {
    	int data[] = new int[5];
    	data[1] = 0x80;
        Log.v("ABC","RECEIVE ERROR");
        SendData(data,5);
    }

    /**
     * Decodes a 0xC2 workout frame from buffer into the static live values, then acknowledges it
     * with an 0xC2 reply. Two-byte values are big-endian: bytes 14 and 15 of 0x01 0x2C give Rpm
     * 300.
     */
    private void DISPLAY(byte[]buffer) throws IOException
    {
    	// While running, each frame disables the program buttons (message 51) and sets iSpeed to
    	// 1; handle_timer recomputes iSpeed from Rpm on its next tick.
    	if(RUN_STATUS==CONST_RUN)
    	{
    		iSpeed = 1;		//initial value
    		Message lock=new Message();
    		lock.what=51;
    		MO_CH.sendMessage(lock);
    	}
    	minutes = buffer[3]&0xff;		//WORKOUT time display
    	seconds= buffer[4]&0xff;		//WORKOUT time display
        Distance= buffer[5]<<8|(buffer[6]&0xff);
        Cals= buffer[7]<<8|(buffer[8]&0xff);
        Pulse= buffer[9]&0xff;
        Speed= buffer[10]<<8|(buffer[11]&0xff);
        Watt= buffer[12]<<8|(buffer[13]&0xff);
        Rpm= (buffer[14]&0xff)<<8|(buffer[15]&0xff);
        Resistance= buffer[16]&0xff;
        // A zero resistance byte is replaced by an estimate from Watt: 25 or less gives 25, and 75
        // gives (75 - 25) / 5 + 25 = 35.
        if (Resistance == 0x00)	//if resistance = 0
        {
            if (Watt <= 25)	//if watt < 25 resistance = 25
            {
                Resistance = 25;
            }
            else
            {
                Resistance = (Watt - 25) / 5 + 25;
            }
        }
		hflash=buffer[20];
		lflash=buffer[21];
		
		// Finished-workout totals. Bytes 22 and 23 are minutes and seconds, so 12 and 30 give 750
		// s; bytes 24 and 25 are calories.
		SaveTime= (buffer[22]&0xff)*60 +(buffer[23]&0xff);
		SaveCal=buffer[24]<<8|(buffer[25]&0xff);
		
		int[] data = new int[5];
        data[1] = 0xC2;
        SendData(data, 5);
    }

    /**
     * Adds Data[2] through Data[len+1], the payload between the length byte and the checksum.
     * Bytes are signed, so 0xF0 adds -16, but only the low 8 bits of the result are used, and
     * those match an unsigned sum.
     */
    private int Sum(int len, byte[]Data)
    {
        int result = 0;
        for (int i = 2; i < len + 2; i++)
        {
            result += Data[i];
        }
        return result;
    }

    /**
     * The goal weight is sent in whole units of UNIT. For example, 589 tenths gives 58, sent as
     * 0x00, 0x3A.
     */
    private void SEND_TARGET_WEIGHT() throws IOException
    {
        int tweight = WEIGHT_GOAL / 10;
        int data[] = new int[5];

        data[0] = 0x67;
        data[1] = 0xE7;
        data[2] = UNIT;
        data[3] = tweight>>8;
        data[4] = tweight&0xff;
        SendData(data, 5);
    }

    /**
     * Answers the device's 0x88 request that follows a program button press. Byte 4 of the reply
     * is 0 for CONST_PRA and 1 for CONST_IWMAPP or any other btnMode. Choosing IWMAPP also resets
     * the tile layout, with CONST_WORKOUT in the center. Clearing isChangeMode makes later
     * startBTS calls set PRAM back to 0x00, though the very next reply still carries the 0x08 set
     * earlier.
     */
    private void ModeChange() throws IOException
    {
        int data[] = new int[5];
        data[0] = 0x08;
        data[1] = 0x88;
        data[4] = 0x01;
        if (btnMode == CONST_IWMAPP)
        {
            data[4] = 0x01;
            Log.v("ABC", "IWM");
            center_type = CONST_WORKOUT;
    		topleft_type = CONST_SPEED;
    		topright_type = CONST_DISTANCE;
    		middleleft_type = CONST_PULSE;
    		middleright_type = CONST_RESISTANCE;
    		bottomleft_type = CONST_WATT;
    		bottomright_type = CONST_RPM;
        }
        else if (btnMode == CONST_PRA)
        {
            data[4] = 0x00;
            Log.v("ABC", "PRA");
        }
        SendData(data, 5);
        isChangeMode = false;
    }

    /**
     * Copies the 180 profile bytes at offsets 4..183 of the shared receive buffer, which
     * ReadThread passes in as buf. Masking with 0xff stores them as 0..255 so they survive the
     * string round trip in Step7.
     */
    private void RECEIVE_IWM_F2(byte[]buf) throws IOException
    {
        dataint = new int[180];
        for (int i = 4; i < 184; i++)	//Get the value in the Write command
        {
            dataint[i - 4] = buffer[i]&0xff;
        }
        // Stored as Arrays.toString text, such as [12, 200, 3]; Step7 strips the brackets and
        // spaces and splits on commas to read it back.
        String value = Arrays.toString(dataint);
        Log.v("ABC","Run70 "+value);
        editor.putString("Run70", value);//Run Profile 70
        // The w0 flag is committed together with the data, which is what lets Step7 parse the
        // string once the flag is 1.
        editor.putInt("w0", 1);
        editor.commit();
        // Acknowledged with an 0xF2 reply only after the profile is saved.
        int[] data = new int[5];
        data[1] = 0xF2;
        SendData(data, 5);
    }

    /**
     * Same as RECEIVE_IWM_F2, but for a 90-byte profile at offsets 4..93, stored as Run72 with
     * flag w2 and acknowledged with 0xF4.
     */
    private void RECEIVE_IWM_F4(byte[]buf) throws IOException
    {
        dataint = new int[90];		//Get the value in the Write command
        for (int i = 4; i < 94; i++)
        {
            dataint[i - 4] = buffer[i]&0xff;
        }

        String value = Arrays.toString(dataint);
        Log.v("ABC","Run72 "+value);
        editor.putString("Run72", value);//Run Profile 72
        editor.putInt("w2", 1);
        editor.commit();
        int[] data = new int[5];
        data[1] = 0xF4;
        SendData(data, 5);
    }
    
    /**
     * Same as RECEIVE_IWM_F4, but stored as Run73 with flag w3 and acknowledged with 0xF5.
     */
    private void RECEIVE_IWM_F5(byte[]buf) throws IOException
    {
        dataint = new int[90];
        for (int i = 4; i < 94; i++)	//Get the value in the Write command
        {
            dataint[i - 4] = buffer[i]&0xff;
        }
        String value = Arrays.toString(dataint);
        Log.v("ABC","Run73 "+value);
        editor.putString("Run73", value);//Run Profile 73
        editor.putInt("w3", 1);
        editor.commit();
        int[] data = new int[5];
        data[1] = 0xF5;
        SendData(data, 5);
    }

	/**
	 * Answers an 0xEF request for profile 0x70, 0x72 or 0x73 by sending back the profile stored by
	 * the matching RECEIVE method. The frame is FF, a length byte, the header 00 EF 07 mode 00
	 * mode plus a byte equal to the profile length, then the profile bytes, two fixed trailer
	 * bytes, the checksum and FD. For 0x70 that is 193 bytes with length 0xBD = 189, covering
	 * bytes 2 through 190.
	 */
	private void Step7(int mode) throws IOException
    {
        String stem[];
        boolean sendStored = false;	//whether a stored profile will be sent
        
        if (mode == 0x70)
        {
            if (sp.getInt("w0", 0) == 1)
            {
                String str = sp.getString("Run70", "default");
                sendStored = true;
                Log.v("ABC","Run70 O1 "+ str);
                str = str.replaceAll("\\[", "");
                str = str.replaceAll("\\]", "");
                str = str.replaceAll("\\ ", "");
                
                stem = str.split(",");
                // The frame length is the profile entries plus 13 fixed bytes: FF and length, 7
                // header bytes, 2 trailer bytes, the checksum and FD.
                databuffer = new byte[stem.length + 13];
                databuffer[0] = (byte) 0xFF;
                databuffer[1] = (byte) 0xBD;
                databuffer[2] = 0x00;
                databuffer[3] = (byte)0xEF;
                databuffer[4] = 0x07;
                databuffer[5] = (byte)0x70;
                databuffer[6] = 0x00;
                databuffer[7] = (byte)0x70;
                databuffer[8] = (byte)0xB4;
                databuffer[databuffer.length - 4] = 0x01;
                databuffer[databuffer.length - 3] = (byte)0x90;
                databuffer[databuffer.length - 1] = (byte)0xFD;
                for (int i = 9; i < stem.length + 9; i++)
                {
                    // Each stored value was masked to 0..255 when saved, so the byte cast restores
                    // the original byte.
                    databuffer[i] = (byte) Integer.parseInt(stem[i-9]);
                }
            }
        }
        else if (mode == 0x72)
        {
            if (sp.getInt("w2", 0) == 1)
            {
                sendStored = true;
                String str = sp.getString("Run72", "default");
                Log.v("ABC","Run72 O1 "+ str);
                str = str.replaceAll("\\[", "");
                str = str.replaceAll("\\]", "");
                str = str.replaceAll("\\ ", "");
                stem = str.split(",");
                databuffer = new byte[stem.length + 13];
                databuffer[0] = (byte) 0xFF;
                databuffer[1] = (byte) 0x63;
                databuffer[2] = 0x00;
                databuffer[3] = (byte)0xEF;
                databuffer[4] = 0x07;
                databuffer[5] = (byte)0x72;
                databuffer[6] = 0x00;
                databuffer[7] = (byte)0x72;
                databuffer[8] = (byte)0x5A;
                databuffer[databuffer.length - 4] = 0x01;
                databuffer[databuffer.length - 3] = (byte)0x90;
                databuffer[databuffer.length - 1] = (byte)0xFD;
                for (int i = 9; i < stem.length + 9; i++)
                {
                    databuffer[i] = (byte) Integer.parseInt(stem[i-9]);
                }
            }
        }
        else if (mode == 0x73)
        {
            if (sp.getInt("w3", 0) == 1)
            {
                sendStored = true;
                String str = sp.getString("Run73", "default");
                Log.v("ABC","Run73 O1 "+ str);
                str = str.replaceAll("\\[", "");
                str = str.replaceAll("\\]", "");
                str = str.replaceAll("\\ ", "");
                stem = str.split(",");
                databuffer = new byte[stem.length + 13];
                databuffer[0] = (byte) 0xFF;
                databuffer[1] = (byte) 0x63;
                databuffer[2] = 0x00;
                databuffer[3] = (byte)0xEF;
                databuffer[4] = 0x07;
                databuffer[5] = (byte)0x73;
                databuffer[6] = 0x00;
                databuffer[7] = (byte)0x73;
                databuffer[8] = (byte)0x5A;
                // The 0x73 frame uses different fixed trailer bytes from the other two profiles.
                databuffer[databuffer.length - 4] = (byte)0x90;
                databuffer[databuffer.length - 3] = 0x00;
                databuffer[databuffer.length - 1] = (byte)0xFD;
                for (int i = 9; i < stem.length + 9; i++)
                {
                    databuffer[i] = (byte) Integer.parseInt(stem[i-9]);
                }
            }
        }
        // Without a recognized version, a stored profile is never sent, even if one is saved.
        if (version == false)
        {
            sendStored = false;
        }
        if (sendStored == true)	//send the stored profile
        {
            Log.v("ABC", "\u5beb\u5165\u9577\u5ea6 "+String.valueOf(databuffer[1]));
            int t = Sum(databuffer[1] & 0xff, databuffer);	//the payload sum
            // Only the low 8 bits of the payload sum are kept, written just before the FD end
            // marker.
            databuffer[databuffer.length - 2] = (byte) t;
            send.write(databuffer);
        }
        else
        {
            // With no stored profile, an unknown mode or no version, the short frame FF 05 00 EF
            // 07 00 00 F6 FD is sent instead.
            int[] tem = new int[5];
            tem[1] = 0xEF;
            tem[2] = 0x07;
            Log.v("ABC", "No Data");
            SendData(tem, 5);
        }
    }

    /**
     * Acknowledges an 0xB6 status report first, then acts on its upper nibble: 5 pauses, 4 ends
     * the workout, and anything else gets only the acknowledgement. On stop, the results go to
     * whichever companion app is installed, the first package taking priority; with neither,
     * onDestroy is called directly, which ends the process.
     */
    private void DEVICE_STATUS(int mode) throws IOException
    {
        int tem[] = new int[5];
        tem[1] = 0xB6;
        SendData(tem, 5);
        if (mode == 0x05)
        {
            RUN_STATUS = CONST_PAUSE;
            Log.v("ABC", "DEIVCE PAUSE");
            Speed = 0;
            Message ret=new Message();
            ret.what=17;
            MO_CH.sendMessage(ret);
        }
        else if (mode == 0x04)
        {
            RUN_STATUS = 0x00;	//RUN_STATUS = Stop
            Speed = 0;
            runover=true;	//WORKOUT end
            Log.v("ABC", "DEIVCE STOP");
            if (isAppInstalled(this, "com.mylivelight.www.app"))
            {
				sendcalEN();
            }
            else if (isAppInstalled(this, "cn.com.mylivelight.www.app"))
            {
				sendcalCN();
            }
            else {
            	this.onDestroy();
            }
        }
    }

	/**
	 * Frames Len values as FF, Len, the values as bytes, the low 8 bits of their sum, then FD. For
	 * example, the 0xC2 acknowledgement {0, 0xC2, 0, 0, 0} goes out as FF 05 00 C2 00 00 00 C2 FD.
	 * Each value is cut to one byte; the sum is taken on the int values, which gives the same low
	 * byte.
	 */
	private void SendData(int[]Data, int Len) throws IOException
    {
        byte[] tem = new byte[Len + 4];
        int i;
        tem[0] = (byte) 0xff;
        tem[1] = (byte)Len;
        int sum = 0;
        for (i = 2; i < Len + 2; i++)
        {
            tem[i] = (byte)Data[i - 2];
            sum += Data[i - 2];
        }
        tem[Len + 2] = (byte)sum;
        tem[Len + 3] = (byte) 0xfd;
        send.write(tem);
    }

    /**
     * Thread whose only job is to post one message to Readhandler, so that init runs on the main
     * thread after ToRunL has connected.
     */
    private class ReadBitmap extends Thread	//Read bitmap
    {
        public ReadBitmap() {
        }

        @Override
        public void run()
        {
            Message msb=new Message();
            Readhandler.sendMessage(msb);
        }
    }
    
    /**
     * Created with the activity on the main thread, so its messages run there; any message calls
     * init.
     */
    private Handler Readhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            init();
            Log.v("ABC","init");
            super.handleMessage(msg);
        }
    };
    
    /**
     * Main-thread message switch for the background threads: 0 runs init, 17 and 18 redraw the
     * mode views, 34 hides and 35 shows the linking screen, 51 disables and 52 enables the program
     * buttons, 53 acts as a tap on IWM_BUTTON, and 68 shows the not-paired dialog. Codes without a
     * case only reach super.
     */
    private Handler MO_CH=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	switch(msg.what)
        	{
        	case 0:
        		init();
        		break;
        	case 17:
        		MODE_view.invalidate();
        		break;
        	case 18:
        		MODEIF_view.invalidate();
        		break;
        	case 34:
        		run.setVisibility(View.GONE);
        		linkbk.setVisibility(View.GONE);
        		link.setVisibility(View.GONE);
        		break;
        	case 35:
        		run.setVisibility(View.VISIBLE);
        		linkbk.setVisibility(View.VISIBLE);
        		link.setVisibility(View.VISIBLE);
        		break;
        	case 51:
        		PMODE_BUTTON.setEnabled(false);
        		IWM_BUTTON.setEnabled(false);
        		break;
        	case 52:
        		PMODE_BUTTON.setEnabled(true);
        		IWM_BUTTON.setEnabled(true);
        		break;
        	case 53:
    			// Runs the same code as a real tap: IWM is selected and isChangeMode is set, so
    			// the following polls ask the device to change mode.
    			onClick(IWM_BUTTON);
    			break;
        	case 68:
        		shownopaired();
        	}
        	super.handleMessage(msg);
        }
    };

    /**
     * Ticks every 500 ms from ThreadTimer. It redraws the number tiles, sets iSpeed to Rpm / 2
     * capped at 70, and moves SPEED_COUNT one step toward it, redrawing the speed circle only when
     * it moves. Rpm 90 gives iSpeed 45, which is reached from 0 after 45 ticks, about 22.5 s.
     */
    private Handler handle_timer = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	Invalidate();
       	    
       	    iSpeed = Rpm / 2;
       	    if ( iSpeed > 70 )
       	    {
       	    	iSpeed = 70;
       	    }
       	    
       	    if (SPEED_COUNT < iSpeed)
    	    {
    	    	speedcircle_view.invalidate();
    	    	SPEED_COUNT++;
    	    }
    	    else if (SPEED_COUNT > iSpeed)
    	    {
    	    	speedcircle_view.invalidate();
    	    	SPEED_COUNT--;
    	    }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Redraws the seven data tiles and the calorie view; the speed circle and the animation views
     * are redrawn by their own handlers.
     */
    public void Invalidate()	//Refresh the each component
    {
    	topleft_view.invalidate();
    	topright_view.invalidate();
    	middleleft_view.invalidate();
    	middleright_view.invalidate();
    	
    	btmright_view.invalidate();
    	center_view.invalidate();
    	btmleft_view.invalidate();
    	Cal_view.invalidate();
    }
    
    public void onTouchDisable()	//OnTouchListener disable
    {
    	Topleft.setOnTouchListener(null);
    	TopRight.setOnTouchListener(null);
    	BottomRight.setOnTouchListener(null);
    	BottomLeft.setOnTouchListener(null);
    }
    
    /**
     * Decodes a raw resource through a stream with RGB_565 options, then closes the stream and
     * ignores close errors. Returns whatever decodeStream returns, which is null for data it
     * cannot decode.
     */
    public Bitmap decodeFile(int resId)	//把圖檔讀入Bitmap
    {									//转化为像素点存储 要降低内存占用BitmapFactory.decodeStream()可以剔除不必要代码
    	 // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory.
    	 BitmapFactory.Options opt = new BitmapFactory.Options(); 
         opt.inPreferredConfig = Bitmap.Config.RGB_565;   
         opt.inPurgeable = true;
         opt.inInputShareable = true;
         //获取资源图片  
        
        InputStream is = getResources().openRawResource(resId);
        Bitmap b = BitmapFactory.decodeStream(is,null,opt);
        try
        {
            is.close();
        }
        catch (IOException e)
        {
        }
        return b;
    }
    
    /**
     * Makes each of the six outer tiles draggable. A drag whose tile center ends strictly inside x
     * 495..790 and y 0..199 swaps that tile's type with center_type, and every drag then animates
     * the tile back to a fixed home rectangle. The six listeners differ only in the type field
     * they swap and in their home coordinates.
     */
    public void onTouchActive()	//Setting the Touch Event
    {
        Topleft.setOnTouchListener(new View.OnTouchListener()
		{
			private int mx, my;
			@Override
			public boolean onTouch(final View v, MotionEvent event)
			{
				v.bringToFront();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					// If Move returns true, ACTION_DOWN returns false, so the rest of this gesture
					// is not delivered to this listener.
					if (topleft_view.Move((int) touchX, (int) touchY))
					{
						return false;
					}
					// the press position is applied like a move
				case MotionEvent.ACTION_MOVE:
					mx = (int) (event.getRawX() - touchX);
					// The 10-pixel upward shift is applied on every move; mx and my are kept for
					// the drop test on ACTION_UP.
					my = (int) (event.getRawY() - 10 - touchY);
					v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					v.getLocationOnScreen(location);
					int tox = location[0];
					int toy = location[1];
					// tox and toy are the distance from the current screen position back to the
					// home corner (262, 145), used as the animation offset.
					tox = 262 - tox;
					toy = 145 - toy;

					// Uses mx and my from the last move. For this 284-pixel-wide tile at mx 400,
					// the center is 542, which lies inside 495..790.
					boolean Change = (mx + (v.getWidth() / 2) > 495) & (mx + (v.getWidth() / 2) < 790);
					Change = Change & ((my + (v.getHeight() / 2) > 0) & (my + (v.getHeight() / 2) < 199));

					if (Change)
					{
						swap_tem = topleft_type;
						topleft_type = center_type;
						center_type = swap_tem;
					}

					// The tile slides home over 1000 ms. onAnimationEnd then clears the animation
					// and lays the tile out at its home rectangle, because a TranslateAnimation
					// only moves the drawing and not the layout.
					TranslateAnimation am = new TranslateAnimation(0.0f, tox, 0.0f, toy);
					am.setDuration(1000);
					am.setRepeatCount(0);
					am.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
							
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
							
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							v.clearAnimation();
							v.layout(262, 145, 546, 260);
						}
					});
					v.startAnimation(am);
					// Both tiles involved in a possible swap are redrawn so they show their
					// current types.
					topleft_view.invalidate();
				    center_view.invalidate();
					break;
				}
				return true;
			}
		});
        
        TopRight.setOnTouchListener(new View.OnTouchListener()
		{
			private int mx, my;

			@Override
			public boolean onTouch(final View v, MotionEvent event)
			{
				v.bringToFront();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					if (topright_view.Move((int) touchX, (int) touchY))
					{
						return false;
					}
					// the press position is applied like a move
				case MotionEvent.ACTION_MOVE:
					mx = (int) (event.getRawX() - touchX);
					my = (int) (event.getRawY() - 10 - touchY);
					v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					v.getLocationOnScreen(location);
					int tox = location[0];
					int toy = location[1];
					// Home corner for this tile is (729, 145); the drop test uses the same center
					// box.
					tox = 729 - tox;
					toy = 145 - toy;

					boolean Change = (mx + (v.getWidth() / 2) > 495) & (mx + (v.getWidth() / 2) < 790);
					Change = Change & ((my + (v.getHeight() / 2) > 0) & (my + (v.getHeight() / 2) < 199));

					if (Change)
					{
						swap_tem = topright_type;
						topright_type = center_type;
						center_type = swap_tem;
					}
					
					TranslateAnimation am = new TranslateAnimation(0.0f, tox, 0.0f, toy);
					am.setDuration(1000);
					am.setRepeatCount(0);
					am.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
							
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
							
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							v.clearAnimation();
							v.layout(729, 145, 1013, 260);
						}
					});
					v.startAnimation(am);
					topright_view.invalidate();
				    center_view.invalidate();
					break;
				}
				return true;
			}
		});
        
        MiddleLeft.setOnTouchListener(new View.OnTouchListener()
		{
			private int mx, my;

			@Override
			public boolean onTouch(final View v, MotionEvent event)
			{
				v.bringToFront();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					if (middleleft_view.Move((int) touchX, (int) touchY))
					{
						return false;
					}
					// the press position is applied like a move
				case MotionEvent.ACTION_MOVE:
					mx = (int) (event.getRawX() - touchX);
					my = (int) (event.getRawY() - 10 - touchY);
					v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					v.getLocationOnScreen(location);
					int tox = location[0];
					int toy = location[1];
					// Home corner for this tile is (166, 265), with the same center-box drop test.
					tox = 166 - tox;
					toy = 265 - toy;

					boolean Change = (mx + (v.getWidth() / 2) > 495) & (mx + (v.getWidth() / 2) < 790);
					Change = Change & ((my + (v.getHeight() / 2) > 0) & (my + (v.getHeight() / 2) < 199));

					if (Change)
					{
						swap_tem = middleleft_type;
						middleleft_type = center_type;
						center_type = swap_tem;
					}
					
					TranslateAnimation am = new TranslateAnimation(0.0f, tox, 0.0f, toy);
					am.setDuration(1000);
					am.setRepeatCount(0);
					am.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
							
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
							
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							v.clearAnimation();
							v.layout(166, 265, 333, 403);
						}
					});
					v.startAnimation(am);
					middleleft_view.invalidate();
				    center_view.invalidate();
					break;
				}
				return true;
			}
		});
       
        MiddleRight.setOnTouchListener(new View.OnTouchListener()
		{
			private int mx, my;

			@Override
			public boolean onTouch(final View v, MotionEvent event)
			{
				v.bringToFront();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					if (middleright_view.Move((int) touchX, (int) touchY))
					{
						return false;
					}
					// the press position is applied like a move
				case MotionEvent.ACTION_MOVE:
					mx = (int) (event.getRawX() - touchX);
					my = (int) (event.getRawY() - 10 - touchY);
					v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					v.getLocationOnScreen(location);
					int tox = location[0];
					int toy = location[1];
					// Home corner for this tile is (940, 265), with the same center-box drop test.
					tox = 940 - tox;
					toy = 265 - toy;

					boolean Change = (mx + (v.getWidth() / 2) > 495) & (mx + (v.getWidth() / 2) < 790);
					Change = Change & ((my + (v.getHeight() / 2) > 0) & (my + (v.getHeight() / 2) < 199));

					if (Change)
					{
						swap_tem = middleright_type;
						middleright_type = center_type;
						center_type = swap_tem;
					}
					
					TranslateAnimation am = new TranslateAnimation(0.0f, tox, 0.0f, toy);
					am.setDuration(1000);
					am.setRepeatCount(0);
					am.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
							
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
							
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							v.clearAnimation();
							v.layout(940, 265, 1107, 403);
						}
					});
					v.startAnimation(am);
					middleright_view.invalidate();
				    center_view.invalidate();
					break;
				}
				return true;
			}
		});
        
        BtmLeft.setOnTouchListener(new View.OnTouchListener()
		{
			private int mx, my;

			@Override
			public boolean onTouch(final View v, MotionEvent event)
			{
				v.bringToFront();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					if (btmleft_view.Move((int) touchX, (int) touchY))
					{
						return false;
					}
					// the press position is applied like a move
				case MotionEvent.ACTION_MOVE:
					mx = (int) (event.getRawX() - touchX);
					my = (int) (event.getRawY() - 10 - touchY);
					v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					v.getLocationOnScreen(location);
					int tox = location[0];
					int toy = location[1];
					// Home corner for this tile is (164, 404), with the same center-box drop test.
					tox = 164 - tox;
					toy = 404 - toy;

					boolean Change = (mx + (v.getWidth() / 2) > 495) & (mx + (v.getWidth() / 2) < 790);
					Change = Change & ((my + (v.getHeight() / 2) > 0) & (my + (v.getHeight() / 2) < 199));

					if (Change)
					{
						swap_tem = bottomleft_type;
						bottomleft_type = center_type;
						center_type = swap_tem;
					}
					
					TranslateAnimation am = new TranslateAnimation(0.0f, tox, 0.0f, toy);
					am.setDuration(1000);
					am.setRepeatCount(0);
					am.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
							
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
							
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							v.clearAnimation();
							v.layout(164, 404, 287, 514);
						}
					});
					v.startAnimation(am);
					center_view.invalidate();
					btmleft_view.invalidate();
					break;
				}
				return true;
			}
		});
        
        BtmRight.setOnTouchListener(new View.OnTouchListener()
		{
			private int mx, my;

			@Override
			public boolean onTouch(final View v, MotionEvent event)
			{
				v.bringToFront();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					if (btmright_view.Move((int) touchX, (int) touchY))
					{
						return false;
					}
					// the press position is applied like a move
				case MotionEvent.ACTION_MOVE:
					mx = (int) (event.getRawX() - touchX);
					my = (int) (event.getRawY() - 10 - touchY);
					v.layout(mx, my, mx + v.getWidth(), my + v.getHeight());
					break;
				case MotionEvent.ACTION_UP:
					v.getLocationOnScreen(location);
					int tox = location[0];
					int toy = location[1];
					// Home corner for this tile is (1013, 404), with the same center-box drop
					// test.
					tox = 1013 - tox;
					toy = 404 - toy;

					boolean Change = (mx + (v.getWidth() / 2) > 495) & (mx + (v.getWidth() / 2) < 790);
					Change = Change & ((my + (v.getHeight() / 2) > 0) & (my + (v.getHeight() / 2) < 199));

					if (Change)
					{
						swap_tem = bottomright_type;
						bottomright_type = center_type;
						center_type = swap_tem;
					}
					
					TranslateAnimation am = new TranslateAnimation(0.0f, tox, 0.0f, toy);
					am.setDuration(1000);
					am.setRepeatCount(0);
					am.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
							
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
							
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							v.clearAnimation();
							v.layout(1013, 404, 1136, 514);
						}
					});
					v.startAnimation(am);
					btmright_view.invalidate();
				    center_view.invalidate();
					break;
				}
				return true;
			}
		});
    }
    
    // ////////////////////////////////////////////////////////////////////
    // ToRun , try to open bluetooth and then Will run the property program
    // ///////////////////////////////////////////////////////////////////
    private class ToRunL extends Thread
    {
        public ToRunL() {
        }

        @Override
        public void run()
        {
            // The connection is tried at most twice, 2 s apart. If the second attempt fails too,
            // the loop gives up and init, through message 0, shows the no-link text.
            pairedtime = 0;
            if (PAIRED == true)
            {
                // Discovery is cancelled before connecting, because an active discovery slows a
                // Bluetooth connect.
                BT.cancelDiscovery();
                // openBT assigns ActiveSocket before connecting. A failed connect therefore leaves
                // a non-null, unconnected socket, which is closed and reset to null before the
                // retry.
                while (ActiveSocket == null)	//Wait the Activate Socket not equal null
                {
                    try
                    {
                    	pairedtime++;
                        openBT();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                    if(pairedtime>=2 && !ActiveSocket.isConnected())
                    {
                    	Message msg= new Message();
                    	msg.what=0;
                    	MO_CH.sendMessage(msg);
                    	am.stop();
                    	Message amg=new Message();
                    	amg.what=34;
                    	MO_CH.sendMessage(amg);
                    	return;
                    }
                    else if (ActiveSocket.isConnected() == true)
                    {
                        // The connected branch starts the reader and leaves the loop; readb then
                        // posts the message that runs init.
                        BluetoothCommand();
                        break;
                    }
                    else
                    {
                        try
                        {
                            ActiveSocket.close();
                        }
                        catch (IOException e)
                        {
                        }
                        ActiveSocket = null;
                        try
                        {
                            Thread.sleep(2000);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                }
                readb.start();
            }
        }
    }

    // //////////////////////////////////
    // reconnect if not read the bluetooth
    // //////////////////////////////////
    private class Thread_Reconnect extends Thread
    {
        public Thread_Reconnect() {

        }

        @Override
        public void run()
        {
            // readthread is the reader that started this thread and has already left its loop, so
            // the interrupt only cuts short a sleep it may still be in.
            if (readthread.isAlive())
            {
                readthread.interrupt();
            }
            while (ActiveSocket == null)
            {
                try
                {
                    openBT();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                if (ActiveSocket.isConnected() == true)
                {
                    BluetoothCommand();
                    break;
                }
                else
                {
                    try
                    {
                        ActiveSocket.close();
                    }
                    catch (IOException e)
                    {
                    }
                    ActiveSocket = null;
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
    }
    
    // //////////////////////////////////////
    // Receive the data from bluetooth
    // about the program of the response
    // //////////////////////////////////
    private class ReadThread extends Thread
    {
        public ReadThread() {
        }

        @Override
        public void run()
        {
            // Receive loop. Each frame fills the shared 200-byte buffer. Byte 0 is the 0xFF marker,
            // byte 1 the length and byte 2 the command. The buffer is signed, so commands are
            // compared against byte casts.
            boolean ReadT = true;
            while (ReadT == true)
            {
                try
                {
                    // A frame may arrive in pieces: read on until its len + 4 bytes are in.
                    int got = read.read(buffer);
                    while (got > 0 && got < Math.min((buffer[1] & 0xff) + 4, buffer.length))
                    {
                        got += read.read(buffer, got, buffer.length - got);
                    }
                    CMD = buffer[2];	//CMD: the command of the Bluetooth writeThread

                    if (CMD == (byte)0x80)	//Communication of the BT
                    {
                        Log.v("ABC","通訊");
                        startBTS();
                    }
                    else if (CMD == (byte)0x81)	//Don't Control the Keychip Communication
                    {
                        // 0x81 is answered with {1, 0x81, 0, 0, 0}; no state changes.
                        int tem[] = new int[5];
                        tem[0] = 1;
                        tem[1] = 0x81;
                        SendData(tem, 5);
                        Log.v("ABC","不控制電子錶");
                    }
                    else if (CMD == (byte)0x85)	//OS and Version Data
                    {
                        // 0x85 is answered with the fixed bytes 5, 0x85, 1, 1, 0.
                        int tem[] = new int[5];
                        tem[0] = 5;
                        tem[1] = 0x85;
                        tem[2] = 1;
                        tem[3] = 1;
                        SendData(tem, 5);
                        Log.v("ABC","OS");
                    }
                    else if(CMD==(byte)0xF0)	//電子錶訊息
                    {
                    	int data[]=new int[5];
                    	data[1]=0xF0;
                    	SendData(data,5);
                    	Log.v("ABC","電子錶訊息");
                    }
                    else if(CMD==(byte)0xF1)
                    {
                    	// Bytes 3..18 are read as 16 characters. version becomes true once any F1
                    	// frame differs from sixteen 'A's (ignoring case), and it is never set
                    	// back to false.
                    	StringBuilder sb=new StringBuilder();
                    	for(int i=3; i<19; i++)
                    	{
                    		sb.append((char) buffer[i]);
                    	}
                    	if(!sb.toString().equalsIgnoreCase("AAAAAAAAAAAAAAAA"))
                    	{
            				version = true;
                    	}
                    	int data[]=new int[5];
                    	data[1]=0xF1;
                    	SendData(data,5);
                    	Log.v("ABC","電子錶訊息 F1");
                    }
                    else if (CMD == (byte)0xC0)	//Unit of System
                    {
                        // The unit code is at offset 4. For a non-metric unit, metric height and
                        // weights are scaled in place, once. For example, height 170 becomes 66
                        // and weight 700 (tenths) becomes 1543.
                        int unit_M = buffer[4];
                        if (unit_M != CONST_METRIC && UNIT == CONST_METRIC)
                        {
                            HEIGHT = (int) (HEIGHT * 0.39);
                            WEIGHT_CURRENT = (int) (WEIGHT_CURRENT * 2.205);
                            WEIGHT_GOAL = (int) (WEIGHT_GOAL * 2.205);
                        }
                        UNIT = unit_M;

                        int tem[] = new int[5];
                        tem[1] = 0xC0;
                        SendData(tem, 5);
                    }
                    else if (CMD == (byte)0x88)	//Mode Change
                    {
                        ModeChange();
                        Log.v("ABC","MODE CHANGE");
                    }
                    else if (CMD == (byte)0xE7)	//Read the Goal Weight
                    {
                        SEND_TARGET_WEIGHT();
                        Log.v("ABC","READ 目標體重");
                    }
                    else if (CMD ==(byte) 0xE8)	//Weight
                    {
                        Log.v("ABC","體重計");
                        // Weight goes out in tenths as two bytes: 600 gives WH 2 and WL 0x58.
                        int WH = WEIGHT_CURRENT >> 8;
                        int WL = WEIGHT_CURRENT & 0x00ff;
                        int data[] = {0x68, 0xE8, UNIT, WH, WL};
                        SendData(data, 5);
                    }
                    else if (CMD == (byte)0xE9)	//Gender
                    {
    					int tem[] = new int[5];
    					tem[0] = 0x69;
    					tem[1] = 0xE9;
    					// GENDER goes in byte 3 and byte 2 stays 0; the 0xEA reply below uses the
    					// same layout for YEAR.
    					tem[3] = GENDER;
    					SendData(tem, 5);
    					Log.v("ABC","性別");
                    }
                    else if (CMD == (byte)0xEA)
                    {
    					int tem[] = new int[5];
    					tem[0] = 0x6A;
    					tem[1] = 0xEA;
    					tem[3] = YEAR;
    					SendData(tem, 5);
    					Log.v("ABC","year");
                    }
                    else if (CMD == (byte)0xEB)
                    {
                        // 0xEB gets the same weight bytes as 0xE8, with lead byte 0x6B.
                        int WH = WEIGHT_CURRENT >> 8;
                        int WL = WEIGHT_CURRENT & 0x00ff;
                        int data[] = {0x6B, 0xEB, UNIT, WH, WL};
                        SendData(data, 5);
                        Log.v("ABC","WEIGHT");
                    }
                    else if (CMD ==(byte) 0xEC)
                    {
                        // Height goes out as two bytes: 160 gives HH 0 and HL 0xA0.
                        int HH = HEIGHT >> 8;
                        int HL = HEIGHT & 0x00ff;
                        int data[] = {0x6C, 0xEC, UNIT, HH, HL};
                        SendData(data, 5);
                        Log.v("ABC","Height");
                    }
                    else if (CMD ==(byte)0xED)
                    {
                    	// A target of 0 is replaced by 203 and kept, so later requests send 203
                    	// too. 300 kcal gives CH 1 and CL 0x2C.
                    	if (TargetCals == 0)		//Target Cal if error,
            			{
            				TargetCals = 203;
            			}
    					int CH = TargetCals >> 8;
    					int CL = TargetCals & 0x00ff;
    					int tem[] = new int[5];
    					tem[0] = 0x6D;
    					tem[1] = 0xED;
    					tem[3] = CH;
    					tem[4] = CL;
    					SendData(tem, 5);
    					Log.v("ABC","CAL");
                    }
                    else if (CMD == (byte)0xEF)	//step7 write the profile
                    {
                        // buffer[3] is signed, but 0x70..0x73 are below 0x80 and read unchanged.
                        int mode = buffer[3];
                        Step7(mode);
                        if(am.isRunning())
                        {
                        	am.stop();
                        	Message amg=new Message();
                        	amg.what=34;
                        	MO_CH.sendMessage(amg);
                        	Log.v("ABC","am.stop");
                        }
                     //============Program Default Value=================================
                        Speed = 0;Distance = 0;Pulse = 0;
                        minutes = 0;seconds=0;Cals=0;
                        // After a profile request, the app switches to its IWM program: MODE is
                        // set, the counters are cleared, and messages 52 and 53 re-enable the
                        // buttons and simulate an IWM tap.
                        MODE=CONST_IWMAPP;
                    //==================================================
                        Message msg=new Message();
                		msg.what=17;
                		MO_CH.sendMessage(msg);
                		Message msg5=new Message();
                		msg5.what=18;
                		MO_CH.sendMessage(msg5);
                		Message msg1=new Message();
                		msg1.what=85;
                		MO_CH.sendMessage(msg1);
                		Message msg3=new Message();
                		msg3.what=52;
                		MO_CH.sendMessage(msg3);
                		Message msg4=new Message();
                		msg4.what=53;
                		MO_CH.sendMessage(msg4);
                        Log.v("ABC","step7");
                    }
                    else if (CMD == (byte)0xB6)	//Stop and Pause of WORKOUT
                    {
                        // Signed shift of the status byte: 0x50 gives 5 (pause) and 0x40 gives 4
                        // (stop).
                        int mode = (buffer[3] >> 4);
                        DEVICE_STATUS(mode);
                        Message adk=new Message();
                        adk.what=17;
                        MO_CH.sendMessage(adk);
                    }
                    else if (CMD == (byte) 0xF2)	//Write Profile 70
                    {
                        Log.v("ABC","write iwm f2");
                        RECEIVE_IWM_F2(buffer);
                    }
                    else if (CMD == (byte) 0xF4)	//Write Profile 72
                    {
                        Log.v("ABC","write iwm f4");
                        RECEIVE_IWM_F4(buffer);
                    }
                    else if( CMD == (byte) 0xF5)	//Write Profile 73
                    {
                    	Log.v("ABC","write iwm f5");
                        RECEIVE_IWM_F5(buffer);
                    }
                    else if (CMD == (byte) 0xC2)	//WORKOUT Data be writing
                    {
                    	// The low nibble of byte 19 is the mode and the high nibble the program.
                    	// For example, 0x31 gives MODE 1 and program 3, so the layout block below
                    	// is skipped and the run branch applies.
                    	MODE=buffer[19]&0x0F;
                    	int program=buffer[19]>>4;
                    	
                    	if(program!=3)
                    	{
                    		// P1, P3 and P4 share a layout with CONST_WORKOUT in the center; P2
                    		// puts CONST_DISTANCE there, P5 to P7 CONST_RESISTANCE, and P8
                    		// CONST_PULSE.
                    		if(MODE==CONST_P1)
                    		{
                    			center_type = CONST_WORKOUT;
           	        			topleft_type = CONST_SPEED;
           	        			topright_type = CONST_DISTANCE;
           	        			middleleft_type = CONST_PULSE;
           	        			middleright_type = CONST_RESISTANCE;
           	        			bottomleft_type = CONST_WATT;
           	        			bottomright_type = CONST_RPM;
                    		}
                    		if(MODE==CONST_P2)
                    		{
                    			center_type = CONST_DISTANCE;
                	    		topleft_type = CONST_SPEED;
                	    		topright_type = CONST_WORKOUT;
                	    		middleleft_type = CONST_PULSE;
                	    		middleright_type = CONST_RESISTANCE;
                	    		bottomleft_type = CONST_WATT;
                	    		bottomright_type = CONST_RPM;
                    		}
                    		if(MODE==CONST_P3)
                    		{
                    			center_type = CONST_WORKOUT;
           	        			topleft_type = CONST_SPEED;
           	        			topright_type = CONST_DISTANCE;
           	        			middleleft_type = CONST_PULSE;
           	        			middleright_type = CONST_RESISTANCE;
           	        			bottomleft_type = CONST_WATT;
           	        			bottomright_type = CONST_RPM;
                    		}
                    		if(MODE==CONST_P4)
                    		{
                    			center_type = CONST_WORKOUT;
           	        			topleft_type = CONST_SPEED;
           	        			topright_type = CONST_DISTANCE;
           	        			middleleft_type = CONST_PULSE;
           	        			middleright_type = CONST_RESISTANCE;
           	        			bottomleft_type = CONST_WATT;
           	        			bottomright_type = CONST_RPM;
                    		}  
                    		if(MODE==CONST_P5)
                    		{
        	    				center_type = CONST_RESISTANCE;
            	    			topleft_type = CONST_SPEED;
            	    			topright_type = CONST_WORKOUT;
            	    			middleleft_type = CONST_PULSE;
            	    			middleright_type = CONST_DISTANCE;
            	    			bottomleft_type = CONST_WATT;
            	    			bottomright_type = CONST_RPM;
                    		}
                    		if(MODE==CONST_P6)
                    		{
                    			center_type = CONST_RESISTANCE;
            	    			topleft_type = CONST_SPEED;
            	    			topright_type = CONST_WORKOUT;
            	    			middleleft_type = CONST_PULSE;
            	    			middleright_type = CONST_DISTANCE;
            	    			bottomleft_type = CONST_WATT;
            	    			bottomright_type = CONST_RPM;
                    		}
                    		if(MODE==CONST_P7)
                    		{
                    			center_type = CONST_RESISTANCE;
            	    			topleft_type = CONST_SPEED;
            	    			topright_type = CONST_WORKOUT;
            	    			middleleft_type = CONST_PULSE;
            	    			middleright_type = CONST_DISTANCE;
            	    			bottomleft_type = CONST_WATT;
            	    			bottomright_type = CONST_RPM;
                    		}    
                    		if(MODE==CONST_P8)
                    		{
                    			center_type = CONST_PULSE;
           	        			topleft_type = CONST_SPEED;      	        			 
           	        			topright_type = CONST_DISTANCE;
           	        			middleleft_type = CONST_WORKOUT;
           	        			middleright_type = CONST_RESISTANCE;
           	        			bottomleft_type = CONST_WATT;
           	        			bottomright_type = CONST_RPM;
                    		}
                    		Message msg2=new Message();
                    		msg2.what=17;
                    		Log.v("ABC","0x11");
                    		MO_CH.sendMessage(msg2);
                    	}
                    	
                    	// Runs once per start, because the RUN_STATUS check keeps repeated frames
                    	// from re-posting; the linking screen is hidden if it is still shown.
                    	if(program==3&&!(RUN_STATUS==CONST_RUN))
                    	{
                    		
                    		RUN_STATUS = CONST_RUN;
                    		if(am.isRunning())
                            {
                           	 am.stop();
                           	 Message amg=new Message();
                           	 amg.what=34;
                           	 MO_CH.sendMessage(amg);
                           }
                    		Message msg2=new Message();
                    		msg2.what=17;
                    		Log.v("ABC","0x11");
                    		MO_CH.sendMessage(msg2);
                    	}
                    	// DISPLAY runs for every 0xC2 frame, running or not, so the live values
                    	// always update.
                    	DISPLAY(buffer);
                    	Log.v("ABC", "C2");
                    }
                    try	//Read thread sleep Time
                    {
                        // Pause between frames; bytes the device sends meanwhile wait in the
                        // socket stream.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                catch (IOException e)	//Bluetooth not conect
                {
                	// On a read failure this loop ends. The socket is closed and the linking
                	// screen is shown again (message 35). A Thread_Reconnect then opens a new
                	// socket and starts a fresh ReadThread.
                	ReadT=false;
                    Log.v("ABC", "藍牙斷線");
                    Log.v("ABC", "讀取" + e.getMessage());
                    try
                    {
                        ActiveSocket.close();
                    }
                    catch (IOException e1)
                    {
                    	e1.getStackTrace();
                    }
					am.start();
					ActiveSocket = null;
					Message amg=new Message();
					amg.what=35;
					MO_CH.sendMessage(amg);
					RUN_STATUS = 0;
					iSpeed = 0;
					reconnect= new Thread_Reconnect();
					Log.v("ABC", "reconnect.start");
					reconnect.start();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

	/**
	 * Swaps which program button is visible and records the choice in btnMode and MODE.
	 * isChangeMode makes the following 0x80 replies ask the device for a mode change, which it
	 * answers with 0x88, handled by ModeChange.
	 */
	@Override
	public void onClick(View v)
	{
		if(v == IWM_BUTTON)
		{
			IWM_BUTTON.setVisibility(View.GONE);
	        PMODE_BUTTON.setVisibility(View.VISIBLE);

            MODE_view.invalidate();
            
            btnMode = CONST_IWMAPP;
            MODE = btnMode;
            isChangeMode = true;
		}
		else if(v == PMODE_BUTTON)
		{
			PMODE_BUTTON.setVisibility(View.GONE);
			IWM_BUTTON.setVisibility(View.VISIBLE);

            MODE_view.invalidate();
			
            btnMode = CONST_PRA;
            MODE = btnMode;
            
            isChangeMode = true;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Interrupts the background threads and closes a connected socket, then kills the process.
	 * Thread_Anim and ThreadTimer ignore interrupts and loop forever, so it is the process kill
	 * that ends them; the static fields go with the process, so a new launch starts from their
	 * initial values.
	 */
	@SuppressLint("NewApi")
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.v("ABC", "APP DESTORY");
        if(torun.isAlive())
        {
        	torun.interrupt();
        }
        if(readb.isAlive())
        {
        	readb.interrupt();
        }
        if(readthread != null && readthread.isAlive())
        {
        	readthread.interrupt();
        }
        if(myThread != null && myThread.isAlive())
        {
        	myThread.interrupt();
        }
        if(timer != null && timer.isAlive())
        {
        	timer.interrupt();
        }
        try
        {
			if(ActiveSocket != null && ActiveSocket.isConnected())
			{
				Log.v("ABC", "CLOSED");
				ActiveSocket.close();
			}
		}
        catch (IOException e)
        {
		}            
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Posts a redraw of the bike and incline views at a rate set by SPEED_COUNT. Up to 64, the
     * delay is iSpeedDelay[SPEED_COUNT / 4], so 10 gives index 2 and 700 ms, and 64 gives index 16
     * and 80 ms. 65..67 use 80 ms and 68..70 use 50 ms; at 0 it only polls every 100 ms.
     */
    private class Thread_Anim extends Thread
    {
        public Thread_Anim() {
        }

        public void run()
        {
            long [] iSpeedDelay = {800, 750, 700, 650, 600, 550, 500, 450, 400, 350,
            					   300, 250, 200, 180, 150, 100, 80, 50};

            while(true)
            {
                if (SPEED_COUNT ==0)
                {
                    try
                    {
                    	Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                else
                {
                	try {
                		//Speed of the Running Bike
						if (SPEED_COUNT <= 64)
						{
							Thread.sleep(iSpeedDelay[SPEED_COUNT / 4]);
							
						}
						else if (SPEED_COUNT > 64 & SPEED_COUNT <= 67)
						{
							Thread.sleep(iSpeedDelay[16]);
						}
						else if (SPEED_COUNT > 67 & SPEED_COUNT <= 70)
						{
							Thread.sleep(iSpeedDelay[17]);
						}
					} catch (InterruptedException e) {
					}
                    
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    
                    iSpeedIndex++;
                    iIncIdx++;
                }
            }
        }
    }

    /**
     * Runs on the main thread: message 1 from Thread_Anim redraws the bike and incline views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                	runbike_view.invalidate();
                    incline_view.invalidate();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Posts an empty message to handle_timer every 500 ms, forever; an interrupt only cuts one
     * sleep short.
     */
    private class ThreadTimer extends Thread
    {
    	public ThreadTimer() 
    	{
    	}

    	@Override
    	public void run()
    	{
    		while(true)
    		{
    			try
    			{
    				sleep(500);
    			} catch (InterruptedException e)
    			{
    			}
    			Message msgt=new Message();
    			handle_timer.sendMessage(msgt);
    		}
    	}
    }
}

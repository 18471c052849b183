/*
 * Drives the welcome setup flow as a stack of steps shown as pages in a ViewPager. Each new step
 * clones the previous step's StepState, records how each stage was reached, drops pages ahead of
 * the current one and moves the pager forward; back and popStep move the pager one page back.
 * While not suspended, a broadcast scanner and a once-per-second poll collect servers into a set,
 * joined by paired Bluetooth devices, which fragments read through getServers. On pause the top
 * step's stage outcomes go to analytics, and when finishing without a saved server the selected
 * one is committed.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.AppPrefs;
import app.remote.BroadcastDiscovery;
import app.sensors.ServerManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.bluetooth.BluetoothDeviceInfo;
import com.dorronex.v3.actions.bluetooth.BluetoothHelper;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.analytics.providers.EmailEventProvider;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.NetworkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Main activity for the new welcome screens.
 */
public class WelcomeActivity extends androidx.appcompat.app.AppCompatActivity implements BroadcastDiscovery.Listener {
	private ViewPager pager;
	private ArrayList<Fragment> steps;
	private androidx.viewpager.widget.PagerAdapter pagerAdapter;
	private RemoteEntry selectedServer;
	/**
	 * serverFound, bluetoothEnabled and internetConnected are snapshots taken once in onCreate and
	 * are only reported to analytics in saveState.
	 */
	private boolean serverFound;
	/**
	 * When true, the next onPause and onResume skip stopping and starting discovery; onResume then
	 * clears it, so each set skips one pause and resume cycle.
	 */
	private boolean suspended;
	BroadcastDiscovery scanner;
	Handler handler;
	/**
	 * Unordered set, so the order of the array returned by getServers is unspecified, and entries
	 * equal under RemoteEntry equality are kept once.
	 */
	private Set<RemoteEntry> servers;
	/**
	 * Parallels the pager: each push adds a page and each pop moves back one page.
	 */
	private Stack<Step> stepStack;
	private TextView debugText;
	private ConnectivityManager connectivityManager;
	private boolean bluetoothEnabled;
	private boolean internetConnected;
	/**
	 * Posted on resume and reposted by itself every second until onPause removes it.
	 */
	Runnable pollRunnable = new ScanRunnable(this);

	/**
	 * Per-stage outcome strings for analytics, where null means the stage was not reached; each
	 * new step clones them, so later steps inherit earlier outcomes.
	 */
	class StepState implements Cloneable { 
		public String login;
		public String network;
		public String install;
		public String scan;
		public String trouble;
		public String done;
		
		@Override
		public StepState clone() {
			StepState cloned = new StepState();
			cloned.login = login;
			cloned.network = network;
			cloned.install = install;
			cloned.scan = scan;
			cloned.trouble = trouble;
			cloned.done = done;
			return cloned;
		}
	}

	/**
	 * Pairs a step's page fragment with the stage outcomes as of that step.
	 */
	class Step { 
		public Fragment fragment;
		public StepState state;
	}

	private class StepPagerAdapter extends FragmentStatePagerAdapter	{
		public StepPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Fragment getItem(int position) {
			return steps.get(position);
		}

		// Always report pages as changed so the pager rebuilds them
		@Override
		public int getItemPosition(Object object) { 
			// -2 is PagerAdapter.POSITION_NONE.
			return -2;
		}
	}
	
	@Override
	public void onBackPressed()	{
		// On the first page back leaves the activity; otherwise it pops one step.
		if (pager.getCurrentItem() == 0) {
			super.onBackPressed();
		}	else {
			popStep();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.setupActivity(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome2);
		debugText = (TextView)findViewById(R.id.debug);
		steps = new ArrayList<Fragment>();
		pager = (ViewPager)findViewById(R.id.pager);
		pagerAdapter = new StepPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);	
		scanner = new BroadcastDiscovery(this, true, this);
		handler = new Handler();
		
		servers = new HashSet<RemoteEntry>();
		stepStack = new Stack<Step>();
		
		bluetoothEnabled = isBluetoothEnabled();
		serverFound = hasConnectedServer();
		internetConnected = isNetworkConnected();	

		IrControllerHolder.getInstance(this);
		// Pushes the login step as the first page.
		restartSteps();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Skipped while suspended, so discovery keeps running through that pause.
		if (!suspended) {
			saveState();
			
			handler.removeCallbacks(pollRunnable);
			scanner.stop();
		}	
	}

	@Override
	public void onResume() {
		super.onResume();   
		if (!suspended) {
			scanner.start();
			handler.post(pollRunnable);

			// Include any bluetooth servers
			for (BluetoothDeviceInfo device  : BluetoothHelper.getPairedDevices(this)) {
				// Added on every resume with label "bt", which ServerListAdapter shows as a
				// Bluetooth entry.
				RemoteEntry remote = new RemoteEntry(device.name.toString(), "", "bt", device.address.toString(), "", "");
				servers.add(remote);
			}
		}        
		
		// Cleared after the check, so suspension only affects this one resume.
		setSuspended(false);
	}
	
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;    	
	}
	
	public void selectServer(RemoteEntry server) { 
		setSelectedServer(server, false);
	}
	
	/**
	 * With commit true the entry is also saved through ServerManager; selectServer passes false
	 * and leaves the commit to saveState when the activity finishes.
	 */
	public void setSelectedServer(RemoteEntry server, boolean commit) { 
		selectedServer = server;
		if (commit) {
			ServerManager.addServer(this, server, true);
		}
	}
	
	private void logEvent(AnalyticsEvent analyticsEvent, Object event) {
		logEventWithParam(analyticsEvent, EventParam.STATE, event);
	}
	
	private void logEventWithParam(AnalyticsEvent analyticsEvent, EventParam event, Object param) {
		HashMap<EventParam, Object> properties = new HashMap<EventParam, Object>();
		properties.put(event, param);
		Analytics.trackWithParams(this, analyticsEvent, properties);
	}

	private void saveState() {
		HashMap<EventParam, Object> properties = new HashMap<EventParam, Object>();
		properties.put(EventParam.NETWORK, bluetoothEnabled);
		properties.put(EventParam.SERVER, serverFound);
		properties.put(EventParam.INTERNET, internetConnected);
		Analytics.trackWithParams(this, AnalyticsEvent.WELCOME, properties);
		
		// With no steps only the WELCOME event is sent.
		if (stepStack.size() == 0) {
			return;
		}
		
		Step step = stepStack.peek();
	
		// Stage events are logged in order and stop at the first null stage; for example, login
		// set, network null and install "skip" logs only the login event.
		if (step.state.login != null) {
			logEvent(AnalyticsEvent.WELCOME_LOGIN, step.state.login);

			if (step.state.network != null) {
				logEvent(AnalyticsEvent.WELCOME_NETWORK, step.state.network);
				if (step.state.install != null) {
					logEvent(AnalyticsEvent.WELCOME_INSTALL, step.state.install);
					if (step.state.scan != null) {
						logEvent(AnalyticsEvent.WELCOME_SCAN, step.state.scan);
						if (step.state.trouble != null) {
							logEvent(AnalyticsEvent.WELCOME_TROUBLE, step.state.trouble);
							if (step.state.done != null) {
								logEvent(AnalyticsEvent.WELCOME_DONE, step.state.done);
							}	                    								
						}	
					}
				}						
			}	   				
		}		
		
		
		// Commits the chosen server only when the activity is finishing and no server is saved
		// yet, which covers choices made through selectServer.
		if (isFinishing() && !hasConnectedServer()) {
			if (selectedServer != null) {
				ServerManager.addServer(this, selectedServer, true);
			}
		}
	}
		
	private void hideStep(Fragment h) {
		if (h != null && h instanceof ScanStepBase) {
			((ScanStepBase)h).stopScanning();
		}	    	
	}
	
	private void showStep(Fragment h) {
		if (h != null && h instanceof ScanStepBase) {
			((ScanStepBase)h).startScanning();
		}	    	
	}
	
	private void addStep(Fragment h) {
		// Stops scanning on the page being left, if it is a scan step.
		if (steps.size() > 0) {
			hideStep(steps.get(pager.getCurrentItem()));
		}
		showStep(h);
		
		int currentIndex = pager.getCurrentItem();
		// Drops pages after the current one: five steps on page 2 removes two, leaving three, and
		// the new step becomes index 3. On the very first add this is -1, so nothing is removed.
		int toRemove = steps.size() - currentIndex - 1;
		for (int i = 0; i < toRemove; ++i) {
			steps.remove(steps.size() - 1);
		}
		steps.add(h);
		pagerAdapter.notifyDataSetChanged();
		
		// Moves to the new last page; on the first add the target 1 is past the single page, and
		// ViewPager clamps it to 0.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
	}
	
	private void goBack() {
		// Pages are not removed here; the next addStep drops those beyond the current page.
		hideStep(steps.get(pager.getCurrentItem()));
		pager.setCurrentItem(pager.getCurrentItem() - 1);				
		showStep(steps.get(pager.getCurrentItem()));
	}    	
	
	private void refreshStep() {		
		if (stepStack.size() > 0) {
			addStep(stepStack.peek().fragment);			
		}
		
		updateDebugText();
	}
	
	private void updateDebugText() {
		String debug;
		if (stepStack.size() == 0) {
			debug = "<no steps>";
		} else {
			Step currentStep = stepStack.peek();
			StepState state = currentStep.state;
			debug = currentStep.fragment.toString();
			debug += "\nlogin: " + currentStep.state.login;
			debug += "\nnetwork: " + currentStep.state.network;
			debug += "\ninstall: " + currentStep.state.install;
			debug += "\nscan: " + currentStep.state.scan;
			debug += "\ntrouble: " + currentStep.state.trouble;
			debug += "\ndone: " + currentStep.state.done;
		}
		
		debugText.setText(debug);
	}
	
	private void pushStep(Step step) {
		stepStack.push(step);
		// Adds the pushed step's fragment as a page and refreshes the debug text.
		refreshStep();		
	}	
	
	private boolean isScanRequired() {
		return LicenseManager.isEligible(this); 
	}	
	
	public boolean isNetworkConnected()	{
		ConnectivityManager connManager =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getActiveNetworkInfo();
		return mWifi != null && mWifi.isConnected();
	}
	
	public boolean isBluetoothEnabled() { 
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// True on Wi-Fi, or when a Bluetooth adapter exists and is on; Wi-Fi alone is enough.
		return 
				NetworkUtils.isConnectedTo(getApplicationContext(), ConnectivityManager.TYPE_WIFI) || 				
				(btAdapter != null && btAdapter.isEnabled());
	}	
	
	public boolean hasConnectedServer() {
		return ServerManager.getServers(this).size() > 0;
	}	
	
	public boolean hasServers() {
		return this.servers.size() > 0;
	}	
	
	public boolean isMobileDataEnabled() {
		try {
			// Reads getMobileDataEnabled by reflection; any failure, including a missing method,
			// denied access or a null result during unboxing, yields true.
			Class<?> cmClass = Class.forName(connectivityManager.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(connectivityManager);
		}	catch (Exception e) {
			return true;
		}        	
	}
	
	public void restartSteps() {
		showFirstStep();
	}
	
	public void popStep() { 
		if (stepStack.size() > 0) {
			stepStack.pop();
			goBack();
		}
		
		updateDebugText();
	}
	
	public RemoteEntry getSelectedServer() { 
		// A saved active server takes precedence over the in-memory selection.
		if (hasConnectedServer()) {
			return ServerManager.getActiveServer(this);
		}
		
		return this.selectedServer; 
	}
	
	public RemoteEntry[] getServers() { 
		return servers.toArray(new RemoteEntry[servers.size()]);
	}
	
	public void completeSetupNow() { 
		completeSetup();
	}
	
	// Shows the step for initiating a server search.
	public void showScanStep() {
		Step step = newStep();
		step.state.scan = "show";
		step.fragment = new SearchFragment();
		pushStep(step);    		
	}	
	
	// Skips straight to the not-connected result
	public void skipToNotConnected() {
		Step step = newStep();
		step.state.install = "skip";
		step.state.scan = "skip";
		step.state.trouble = "skip";
		step.state.done = "not connected";
		step.fragment = new DoneFragment();
		pushStep(step);    			
	}		

	// Starts the login screen
	public void showFirstStep() {
		Step step = newStep();
		step.fragment = new LoginFragment();
		pushStep(step);    		
	}
	
	public void showInstallStep() { 
		Step step = newStep();
		step.state.install = "show";
		step.fragment = new InstallFragment();
		pushStep(step);
	}	 

	// Skips the network step and shows the install step.
	public void showNetworkStep() { 
		Step step = newStep();
		step.state.network = "skip";
		step.state.install = "show";
		step.fragment = new InstallFragment();		
		pushStep(step);		
	}	
	
	// Shows the success screen after server connection. 
	public void showConnectedStep() {
		Step step = newStep();
		step.state.trouble = "auto";
		step.state.done = "connected";
		step.fragment = new DoneFragment();    		
		pushStep(step);    		
	}

	// Shows the problem help screen.
	public void showTroubleStep() {
		Step step = newStep();
		step.state.trouble = "show";
		step.fragment = new TroubleFragment();
		pushStep(step);    			
	}
	
	// Shows the failure screen (end result is failure to connect).
	public void showNotConnectedStep() {
		Step step = newStep();
		step.state.trouble = "skip";
		step.state.done = "not connected";    					
		step.fragment = new DoneFragment();    		
		pushStep(step);    			
	}
	
	// Ends this activity and launches the main activity.
	private void completeSetup() { 
		AppPrefs.clearWelcome(this);
		AppPrefs.setNewWelcome(this, true);
		AppPrefs.clearUpdate33000(this);
		AppPrefs.clearEula(this);
		finish();
		startActivity(new Intent(this, MainActivity.class));
	}		

	private Step newStep() {
		Step step = new Step();
		// Cloning keeps the previous outcomes, so each step only sets the stages it changes.
		if (stepStack.size() > 0) {
			step.state = stepStack.peek().state.clone();
		}	else {
			step.state = new StepState();
		}
		
		return step;
	}
	
	// Picks the step that follows the login step.
	public void completeLogin(String login) {
		Step step = newStep();
		step.state.login = login;
		EmailEventProvider.trySend(this, null);
		// Branch order decides the next page: license eligibility wins even when a server is
		// saved, then a saved server goes straight to done, then discovered servers open the
		// search, then no Wi-Fi or Bluetooth opens the network step, and otherwise the install
		// step is shown.
		if (isScanRequired()) {
			step.state.network = "skip";
			step.state.install = "skip";
			step.state.scan = "show";
			step.fragment = new ScanFragment();
		}	else if (hasConnectedServer()) {
			step.state.network = "auto";
			step.state.install = "auto";
			step.state.scan = "auto";
			step.state.trouble = "auto";
			step.state.done = "connected";
			step.fragment = new DoneFragment();
		}	else if (hasServers()) {
			step.state.network = "auto";
			step.state.install = "auto";
			step.state.scan = "show";
			step.fragment = new SearchFragment();
		}	else if (!isBluetoothEnabled()) {
			step.state.network = "show";
			step.fragment = new NetworkFragment();
		}	else {
			step.state.network = "auto";
			step.state.install = "show";
			step.fragment = new InstallFragment();
		}
		pushStep(step);
	}
	
	@Override
	public void onRemoteFound(RemoteEntry server) {
		// Adds each announced server to the set read by getServers.
		servers.add(server);			
	}	
}

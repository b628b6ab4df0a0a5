/*
 * Dialog that shows a replication on the left and, on the right, its counterpart from
 * ReplModelMgr.getMatchedRepl, each queried through its own cloned Session. Each side holds three
 * MonitorObject_ panels (sender gap, sender XSN, receiver DML), and updateValues passes that
 * side's session to each of them. Values are refreshed either by the Refresh button or by two
 * Runnables that re-arm themselves on the SWT display timer at the interval chosen in the combo.
 * createDialogArea builds those Runnables before any widget, because selecting the automatic radio
 * button runs them. close() disconnects both sessions and disposes the refresh controls.
 */
package com.telvirel.replmgr.monitor;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.ui.Template4Dialog;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MonitorDialog extends Dialog {
	/**
	 * Indexes into mSessions and values passed to updateValues to pick a side.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	
	protected Session[] mSessions;
	protected Obj4Replication mRepl4Left;
	protected Obj4Replication mRepl4Right;
	
	protected MonitorObject_[] mMonitors4Left;
	protected MonitorObject_[] mMonitors4Right;
	private Runnable mUpdator4Left;
	private Runnable mUpdator4Right;
	
	/**
	 * Refresh choices in seconds, offered in the combo in this order; index 0, 5 seconds, is the
	 * default.
	 */
	private int[] mIntervals = { 5, 10, 30, 60 };
	private Button mBtn4Refresh;
	private Button[] mBtns4RefreshMethods;
	private Combo mCmb4Timer;

	@Override
	public boolean close() {
		// Disconnect sessions
		boolean isDone = true;
		// Both sessions are clones owned by this dialog, so closing it disconnects them; a missing
		// right-hand session is skipped.
		for (int i = LEFT; i <= RIGHT; i++)
			if (mSessions[i] != null)
				mSessions[i].disconnect();
		
		// Dispose resources from memory
		if (mUpdator4Left != null)
			mUpdator4Left = null;
		
		if (mUpdator4Right != null)
			mUpdator4Right = null;
		
		// The &= keeps isDone false once any widget disposal has failed.
		isDone &= Template4Dialog.disposeWidget(mBtn4Refresh);
		for (Button btn : mBtns4RefreshMethods)
			isDone &= Template4Dialog.disposeWidget(btn);
		isDone &= Template4Dialog.disposeWidget(mCmb4Timer);
		
		// super.close() runs first in every case, so the dialog closes even when a disposal
		// failed; the method then returns false.
		if (super.close() && isDone)
			return true;
		
		return false;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed initial size in pixels: 785 wide and 822 high.
		return new Point(785, 822);

	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		final String TITLE = "Monitor: " + mRepl4Left.getLabel4Repl();
		newShell.setText(TITLE);
		newShell.setImage(ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_CHART));
	}
	
	/**
	 * The left session is cloned from the given replication, and the right one from the matched
	 * replication when there is one; otherwise the right slot stays null.
	 */
	public MonitorDialog(Obj4Replication repl) throws ArekaException {
		super(ReplMgrPlugin.getDefault().getShell());
		// Display the Maximize button
		setShellStyle(SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
		mSessions = new Session[2];
		mRepl4Left = repl;
		
		// Clone a session from Repl
		mSessions[LEFT] = (Session)mRepl4Left.getSession().getClone();
		
		// Find the matched replication
		mRepl4Right = ReplModelMgr.getInstance().getMatchedRepl(mRepl4Left);
		if (mRepl4Right != null)
			mSessions[RIGHT] = (Session)mRepl4Right.getSession().getClone();
		else 
			mSessions[RIGHT] = null;
	}

	protected Control createDialogArea(Composite parent) {
		// Must run first: the notifyListeners call below triggers the automatic-refresh handler,
		// which runs both updators.
		createActions4Updator();
		
		Composite composite = (Composite)super.createDialogArea(parent);
		// Three columns: the left replication, the arrows and the right replication; the refresh
		// group spans all three.
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		createRefreshItems(composite);
		
		createRepl4Left(composite);
		createArrows(composite);
		createRepl4Right(composite);
		
		
		// The automatic option is chosen here, overriding the manual default set in
		// createRefreshItems.
		mBtns4RefreshMethods[0].setSelection(false);
		mBtns4RefreshMethods[1].setSelection(true);
		// Setting a radio button's selection in code sends no selection event in SWT, so the event
		// is fired by hand to disable Refresh and start both timers.
		mBtns4RefreshMethods[1].notifyListeners(SWT.Selection, new Event());
		
		return composite;
	}
	
	private void createRefreshItems(Composite parent) {
		Group grpRefresh = new Group(parent, SWT.NONE);
		// Seven columns hold the seven widgets of the refresh bar in one row: Refresh, a spacer,
		// two radio buttons, the combo, "sec." and an empty label.
		grpRefresh.setLayout(new GridLayout(7, false));
		grpRefresh.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
		
		mBtn4Refresh = new Button(grpRefresh, SWT.PUSH);
		mBtn4Refresh.setText("Refresh");
		mBtn4Refresh.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		mBtn4Refresh.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				mBtn4Refresh.setEnabled(true);
				// A manual refresh updates both sides at once.
				updateValues(LEFT);
				updateValues(RIGHT);
			}
		});
		Label label = new Label(grpRefresh, SWT.NONE);
		label.setText("   ");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		
		mBtns4RefreshMethods = new Button[2];
		mBtns4RefreshMethods[0] = new Button(grpRefresh, SWT.RADIO);
		mBtns4RefreshMethods[0].setText("Manually");
		mBtns4RefreshMethods[0].addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				mBtn4Refresh.setEnabled(true);
			}
		});
		mBtns4RefreshMethods[1] = new Button(grpRefresh, SWT.RADIO);
		mBtns4RefreshMethods[1].setText("Automatically every");
		mBtns4RefreshMethods[1].addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Refresh is disabled, and each updator updates its side at once and then re-arms
				// its own timer.
				mBtn4Refresh.setEnabled(false);
				mUpdator4Left.run();
				mUpdator4Right.run();
			}
		});
		mBtns4RefreshMethods[0].setSelection(true);
		mCmb4Timer = new Combo(grpRefresh, SWT.READ_ONLY);
		for (int i = 0; i < mIntervals.length; i++)
			mCmb4Timer.add(String.valueOf(mIntervals[i]));
		// The combo is read-only and filled only from mIntervals, so its text always parses as an
		// integer.
		mCmb4Timer.select(0);
		
		Label lbl4Sec = new Label(grpRefresh, SWT.NONE);
		lbl4Sec.setText("sec.");
		lbl4Sec.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
		Label lbl4Empty = new Label(grpRefresh, SWT.NONE);
		lbl4Empty.setText("");
		lbl4Empty.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
	}
	
	private void updateValues(int side) {
		// Each panel of the chosen side queries through that side's session.
		if (side == LEFT)
			for (int i = 0, length = mMonitors4Left.length; i < length; i++)
				mMonitors4Left[i].updateData(mSessions[LEFT]);
		else
			for (int i = 0, length = mMonitors4Right.length; i < length; i++)
				mMonitors4Right[i].updateData(mSessions[RIGHT]);
	}
	
	private void createActions4Updator() {
		// The display is captured while on the UI thread; timerExec later runs the updators on
		// that same thread.
		final Display display = Display.getCurrent();
		
		mUpdator4Left = new Runnable() {
			public void run() {
				int interval = getIntervalInMilliSeconds();
				// When the manual option is chosen, or the widgets are gone, the interval is 0 and
				// the chain ends without re-arming; the next automatic selection starts it again.
				if (interval > 0) { // Update automatically
					updateValues(LEFT);
					display.timerExec(interval, this);
				}
			}
		};
		mUpdator4Right = new Runnable() {
			public void run() {
				int interval = getIntervalInMilliSeconds();
				if (interval > 0) { // Update automatically
					updateValues(RIGHT);
					display.timerExec(interval, this);
				}
			}
		};
	}

	private int getIntervalInMilliSeconds() {
		// Once the dialog's widgets are disposed this returns 0, so any timer still pending stops
		// instead of reading disposed widgets.
		if (mBtns4RefreshMethods[0].isDisposed())
			return 0;
		
		int interval = 0; // If manually
		
		if (!mBtns4RefreshMethods[0].getSelection()) // If automatically
			interval = Integer.valueOf(mCmb4Timer.getText()) * 1000;
		
		return interval;
	}

	private Composite createRepl4Left(Composite parent) {
		// Slots are filled by the MonitorObject_ index constants, so the array order does not
		// depend on the order of these lines.
		mMonitors4Left = new MonitorObject_[MonitorObject_.MONITOR_COUNT];
		mMonitors4Left[MonitorObject_.MONITOR_SENDER_GAP] = new MonitorObject4SenderGap(mRepl4Left);
		mMonitors4Left[MonitorObject_.MONITOR_SENDER_XSN] = new MonitorObject4SenderXSN(mRepl4Left);
		mMonitors4Left[MonitorObject_.MONITOR_RECEIVER_DML] = new MonitorObject4ReceiverDML(mRepl4Left);
		
		Group grpRepl4Left = createGroup(parent, mRepl4Left.getLabel4Repl(), SWT.SHADOW_ETCHED_IN);
		
		// On the left, Sender is stacked above Receiver, the reverse of the right side, so each
		// arrow between the columns joins one side's sender to the other side's receiver.
		Group grpSender4Left = createGroup(grpRepl4Left, "Sender", SWT.SHADOW_ETCHED_IN);
		mMonitors4Left[MonitorObject_.MONITOR_SENDER_GAP].createUI(grpSender4Left);
		mMonitors4Left[MonitorObject_.MONITOR_SENDER_XSN].createUI(grpSender4Left);
		
		Group grpReceiver4Left = createGroup(grpRepl4Left, "Receiver", SWT.SHADOW_ETCHED_OUT);
		mMonitors4Left[MonitorObject_.MONITOR_RECEIVER_DML].createUI(grpReceiver4Left);
		
		return grpRepl4Left;
	}
	
	private Composite createArrows(Composite parent) {
		Composite arrows = new Composite(parent, SWT.NONE);
		arrows.setLayout(new GridLayout(1, false));
		arrows.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true, 1, 1));
		
		Label toRight = createLabel4Arrow(arrows);
		// The top arrow points right, next to the left sender and the right receiver; the bottom
		// arrow points left, next to the right sender and the left receiver.
		toRight.setImage(ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_RIGHT_SINGLE_LONGARROW));
		toRight.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true, 1, 1));

		// Empty line between the arrows
		createLabel4Arrow(arrows);
		
		Label toLeft = createLabel4Arrow(arrows);
		toLeft.setImage(ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_COMMON_LEFT_SINGLE_LONGARROW));
		toLeft.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true, 1, 1));

		return arrows;
	}
	
	private Composite createRepl4Right(Composite parent) {
		mMonitors4Right = new MonitorObject_[MonitorObject_.MONITOR_COUNT];
		mMonitors4Right[MonitorObject_.MONITOR_RECEIVER_DML] = new MonitorObject4ReceiverDML(mRepl4Right);
		mMonitors4Right[MonitorObject_.MONITOR_SENDER_GAP] = new MonitorObject4SenderGap(mRepl4Right);
		mMonitors4Right[MonitorObject_.MONITOR_SENDER_XSN] = new MonitorObject4SenderXSN(mRepl4Right);

		// With no matched replication, the group title says so in place of a label.
		final String TITLE_OF_REPL4RIGHT = (mRepl4Right != null) ? mRepl4Right.getLabel4Repl() : "Unable to connect";
		Group grpRepl4Right = createGroup(parent, TITLE_OF_REPL4RIGHT, SWT.SHADOW_ETCHED_IN);
		
		Group grpReceiver4Right = createGroup(grpRepl4Right, "Receiver", SWT.SHADOW_ETCHED_OUT);
		mMonitors4Right[MonitorObject_.MONITOR_RECEIVER_DML].createUI(grpReceiver4Right);
		
		Group grpSender4Right = createGroup(grpRepl4Right, "Sender", SWT.SHADOW_ETCHED_IN);
		mMonitors4Right[MonitorObject_.MONITOR_SENDER_GAP].createUI(grpSender4Right);
		mMonitors4Right[MonitorObject_.MONITOR_SENDER_XSN].createUI(grpSender4Right);
		
		return grpRepl4Right;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created, and it is the default button.
		createButton(
			parent, IDialogConstants.OK_ID, 
			IDialogConstants.OK_LABEL, true);
	}	

	private Label createLabel4Arrow(Composite parent) {
		// An empty centered label; the middle one created in createArrows stays blank to space the
		// two arrows apart.
		Label arrow = new Label(parent, SWT.NONE);
		arrow.setAlignment(SWT.CENTER);
		arrow.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		return arrow;
	}

	private Group createGroup(Composite parent, String text, int type) {
		Group group = new Group(parent, type);
		// Each group fills and grabs space both ways and spans four rows in its parent grid.
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4));
		group.setLayout(new GridLayout(1, false));
		group.setText(text);
		
		return group;
	}
}

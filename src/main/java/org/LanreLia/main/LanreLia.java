/*
 * Records a slide show as screenshots: one button starts and stops a javax.swing.Timer whose ticks
 * capture the full screen. The first tick saves a slide; later ticks save a new one only when the
 * capture's file size differs enough from the last saved slide, stamping each with its elapsed
 * time. Whenever a group of slides fills, a background thread writes an interim XML file; stopping
 * or exiting deletes temporary files and writes slideSync.xml.
 */
package org.LanreLia.main;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.UIManager;

public class LanreLia {

	private JFrame frmSlideShowTiming;
	String ext;
	Timer SlideTimer;
	/**
	 * Timer delays in milliseconds, filled by importConfig; initdelay is also subtracted from each
	 * slide's elapsed time.
	 */
	int initdelay, delay;
	String timeFormat;
	long startTime;
	int slideNumber;
	Calendar nowDate;
	String localdir, workingDir, currentDate, currentTime;
	/**
	 * True while recording; the export on exit only runs when it is set.
	 */
	boolean appStartFlag;
	ArrayList<SlideElement> SlidesArray;
	/**
	 * groupNo counts interim exports in this session; groupSize, set to 4 in initialize, is the
	 * number of slides each export waits for.
	 */
	int groupNo, groupindex;
    static int groupSize;
	/**
	 * Timer ticks since recording started; zero selects the path that saves a slide without
	 * comparing.
	 */
	int iteration;
	Date initDate;
	int compareIter;
	boolean compareFlag;
	long offsetTime;
	final JLabel lblRecordmsg = new JLabel("No recording is started");

	
	/**
	 * Registered as a shutdown hook so the final export also runs when the JVM shuts down.
	 */
	private class ShutdownHookThread extends Thread
	{
	public void run()
		{
			finalExitAction();
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					LanreLia window = new LanreLia();
					window.frmSlideShowTiming.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public LanreLia() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		SlidesArray = new ArrayList<SlideElement>();
		ShutdownHookThread shutdownThread = new ShutdownHookThread(); 
		Runtime.getRuntime().addShutdownHook(shutdownThread);
		
		initDate = new Date();
		slideNumber=0;
		appStartFlag=false;
		compareFlag=false;
		iteration=0;
		workingDir = getLocalWorkspacePath();
		groupNo=0;
		groupindex = 1;
		groupSize = 4;
		
		nowDate=Calendar.getInstance();
		currentDate=makeDatePath(nowDate);
		currentTime=makeTimePath(nowDate);
				
		// Must run before the Timer is built below, because it supplies initdelay, delay, ext and
		// timeFormat.
		importConfig(workingDir+ "/" + "configRec.xml");
		localdir = workingDir + "/" + "Slides" + "/" +currentDate +File.separator + currentTime + File.separator;
		
		frmSlideShowTiming = new JFrame();
		frmSlideShowTiming.getContentPane().setFont(new Font("Bodoni MT", Font.PLAIN, 12));
		frmSlideShowTiming.getContentPane().setBackground(SystemColor.controlHighlight);
		frmSlideShowTiming.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				finalExitAction();
			}
		});
		frmSlideShowTiming.setTitle("Slide Show Timing Counter");
		frmSlideShowTiming.setBounds(100, 100, 334, 221);
		frmSlideShowTiming.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		ActionListener RecAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				// First tick: add the slide01 entry, then save the screen under that name.
				if (iteration == 0) {
					storeSlide();
					captureScreen(SlidesArray.get(slideNumber).fileName, localdir
							+ "slides/", ext);
				} else {
					// Later ticks: capture to TempFile and compare its size with the last saved
					// slide's file.
					captureScreen("TempFile", localdir + "slides/", ext);
					compareFlag= compareSize(SlidesArray.get(slideNumber).fileName, localdir + "slides/", ext);
					if (compareFlag) {
						// The counter moves first so storeSlide names the next slide, which is
						// then captured afresh under that name.
						slideNumber++;
						storeSlide();
						captureScreen(SlidesArray.get(slideNumber).fileName, localdir + "slides/", ext);
					}
				        else
						new File(localdir+"slides/TempFile."+ext).delete();
				}
				
				iteration++;
				
				// Export when slideNumber reaches the group's last index: with groupSize 4,
				// groupNo 0 fires at 3 and groupNo 1 at 7; further unchanged ticks don't fire
				// again because groupNo has already advanced.
				int fullGroupIndex = groupSize*groupNo;
				if(slideNumber == fullGroupIndex+groupSize-1) {
				// The export thread writes a copy, so the timer can keep appending while it
				// iterates; the SlideElement objects themselves are shared.
				ArrayList<SlideElement> tempSlideArray = new ArrayList<SlideElement>();
				copyArrayList(tempSlideArray, SlidesArray);
				
				Runnable imageGroupExport = new Runnable() {
					public void run() {
						// Overwritten at each group with every slide saved so far.
						xmlExport(localdir, "tempSlideSync.xml", tempSlideArray, ext);
					}
				};
				
				Thread xmlGroupThread = new Thread(imageGroupExport, "SlideArray Group Thread");
				xmlGroupThread.start();
				groupNo++;
				}
			}
       
		};
		 
		SlideTimer = new Timer(initdelay, RecAction);
		
		JButton btnStarttime = new JButton("Start Recording Slides");
		btnStarttime.setBounds(10, 13, 181, 40);
		btnStarttime.setFont(new Font("Calibri", Font.BOLD, 12));
		btnStarttime.setToolTipText("Click this button to start Recording.");
		btnStarttime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Stopping: remove the leftover TempFile image and the interim XML, then write the
				// complete slideSync.xml.
				if (appStartFlag) {
					btnStarttime.setText("Start Recording Slides");
					appStartFlag = false;
					SlideTimer.stop();
					lblRecordmsg.setText("Recording Stopped");
					deleteFile(localdir+"slides/","TempFile",ext);
					deleteFile(localdir,"tempSlideSync","xml");
					xmlExport(localdir, "slideSync.xml", SlidesArray, ext);
					btnStarttime
							.setToolTipText("Press this button to start recording.");
				} 
				else {
					btnStarttime.setText("Stop Recording Slides");
					lblRecordmsg.setText("Recording started");
					appStartFlag = true;
					initDate = new Date();
					startTime = initDate.getTime();
					nowDate=Calendar.getInstance();
					currentDate=makeDatePath(nowDate);
					currentTime=makeTimePath(nowDate);
					// Each recording gets a folder under Slides named by its start date and time,
					// created with its slides subfolder before the first capture.
					localdir = workingDir + "/" + "Slides" + "/" +currentDate + "/" + currentTime + "/";
					File slidesDir = new File(localdir+"slides/");
					slidesDir.mkdirs();
						
					SlideTimer.setInitialDelay(initdelay);
					SlideTimer.setDelay(delay);
					slideNumber=0;iteration=0;groupNo=0;
					
					SlidesArray.clear();
					SlideTimer.start();
					btnStarttime.setToolTipText("Press this button to stop recording.");
				}
			}
		});
		frmSlideShowTiming.getContentPane().setLayout(null);
		
		lblRecordmsg.setBounds(10, 68, 154, 26);
		lblRecordmsg.setForeground(Color.BLACK);
		lblRecordmsg.setBackground(SystemColor.window);
		lblRecordmsg.setFont(UIManager.getFont("Button.font"));
		frmSlideShowTiming.getContentPane().add(lblRecordmsg);

		frmSlideShowTiming.getContentPane().add(btnStarttime);
	
	}
	
	public void importConfig(String filename) {
		StaxParser readXML = new StaxParser();
		
		ConfigParameter importParam=readXML.readConfig(filename);

		initdelay=importParam.getRecInitDelay();
		delay=importParam.getRecDelay();
		ext=importParam.getImageType();
		timeFormat=importParam.getTimeFormat();
	}

public void copyArrayList(ArrayList<SlideElement> destination, ArrayList<SlideElement> source)
{
	destination.clear();
	
	for (int i=0; i<source.size();i++){
		destination.add(source.get(i));
	}
		
}

/**
 * Appends an entry for slide slideNumber+1, zero-padded below 10: slideNumber 0 gives slide01, 8
 * gives slide09, 9 gives slide10; its time is measured at this call.
 */
public void storeSlide()
{
	String zerodigit="";
	
	 if (slideNumber < 9) 
		 zerodigit = "0";

	 SlideElement tempSlide = new SlideElement("slide"+zerodigit+String.valueOf(slideNumber+1));
	 tempSlide.addTimeToSlide(startTime, initdelay, timeFormat);
	 SlidesArray.add(tempSlide);
}

/**
 * True when the two files' sizes differ by more than 2000 bytes for png, 1200 otherwise: png sizes
 * 150000 and 151500 differ by 1500, so the screen counts as unchanged.
 */
public boolean compareSize(String filename, String localfolder, String ext) {

		boolean Flag;
		int sizeLimit;

		File currentfile = new File(localfolder + filename + "." + ext);
		File nextfile = new File(localfolder + "TempFile." + ext);

		long diff = Math.abs(currentfile.length() - nextfile.length());

		if (ext.equals("png")) sizeLimit = 2000; else sizeLimit = 1200;  
		
		if (diff <= sizeLimit)
			Flag = false;
		else
			Flag = true;
		return  Flag;
	}
	

/**
 * Saves a capture sized by Toolkit's screen size to localdir + slidename + "." + imageExt; AWT and
 * IO failures are only printed, so the caller isn't told.
 */
public void captureScreen(String slidename, String localdir, String imageExt) {
	
	try {
		Robot robot = new Robot();

		BufferedImage screencapture = robot.createScreenCapture(new Rectangle(
				Toolkit.getDefaultToolkit().getScreenSize()));
		
		File slidefile= new File(localdir + slidename + "." + imageExt);

		ImageIO.write(screencapture, imageExt, slidefile);
        
	} catch (AWTException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

/**
 * Writes slideArray to localdir+filename via StaxWriter; any exception is printed, not thrown.
 */
public void xmlExport(String localdir, String filename, ArrayList<SlideElement> slideArray, String imageext) {
	StaxWriter saveXMLFile = new StaxWriter();
	
	 saveXMLFile.setFile(localdir+filename);
	 saveXMLFile.setImageExt(imageext);
	 
	    try {
			saveXMLFile.saveSlideShow(slideArray);
			
		} catch (Exception e) {
			e.printStackTrace();
		}   
}

/**
 * Builds day-month-year with two-digit day and month; Calendar.MONTH is zero-based, hence the +1.
 */
public String makeDatePath(Calendar nowdate){
	 String datepath = String.format("%02d", nowdate.get(Calendar.DAY_OF_MONTH)) +"-"+  
             String.format("%02d", nowdate.get(Calendar.MONTH)+1) +"-"+  
             Integer.toString(nowdate.get(Calendar.YEAR));
	 
	 return datepath;
}

/**
 * Builds hour_minute_second with seconds unpadded, so 09:05:07 yields 09_05_7.
 */
public String makeTimePath(Calendar timedate){
	 String timepath= String.format("%02d", timedate.get(Calendar.HOUR_OF_DAY)) +"_"+  
             String.format("%02d", timedate.get(Calendar.MINUTE)) +"_"+  
             String.valueOf(timedate.get(Calendar.SECOND));
  
	 return timepath;
	 }

/**
 * Canonical form of the current directory, or an empty string if resolving it fails.
 */
public String getLocalWorkspacePath(){
	String currentPath="";
	File currentdir = new File(".");
	try {
		currentPath = currentdir.getCanonicalPath();
	} catch (IOException e) {
		e.printStackTrace();
	}
	
return currentPath;

}

public void deleteFile(String localpath, String filename, String ext)
{
	new File(localpath+filename+"."+ext).delete();
}

/**
 * Shared by the window-closing handler and the shutdown hook: stops further ticks, then exports
 * only if recording is active.
 */
private void finalExitAction() {
	SlideTimer.stop();
	if (appStartFlag) {
		deleteFile(localdir+"slides/","TempFile",ext);
		deleteFile(localdir,"tempSlideSync","xml");
		xmlExport(localdir, "slideSync.xml", SlidesArray, ext);
	} 

}
}

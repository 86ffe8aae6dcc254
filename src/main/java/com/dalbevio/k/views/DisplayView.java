/*
 * Polls a quote URL every 5 seconds on a background timer, parses the comma-separated reply into a
 * Stock and paints its figures onto an off-screen image that a fixed 600×150 canvas shows.
 * createPartControl builds the actions, fonts, image and GC, then starts the timer. Each timer run
 * fetches, decodes and trims the reply, then parseMsg or drawError hands drawing to the UI thread,
 * and canvas.redraw makes the paint listener copy the image to screen. The gid field is shared:
 * the toolbar action replaces it and the next poll reads it. dispose stops the timer and frees the
 * drawing resources.
 */
package com.dalbevio.k.views;

import com.dalbevio.k.entity.Stock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Workbench view that periodically fetches a stock quote and
 * draws it onto a canvas.
 */

public class DisplayView extends ViewPart {
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "k.views.SampleView";
	/**
	 * Connect and read timeout in milliseconds for each quote request.
	 */
	public static final int  DELAYTIME = 4000;
	private Composite rootComposite;

	private TableViewer viewer;
	private Action action1;
	private Action action2;
	private Action doubleClickAction;
	/**
	 * Each poll requests apiUrl + gid, so "sh600033" is fetched until the toolbar action stores a
	 * new code here.
	 */
	private String gid = "sh600033", apiUrl = "http://hq.sinajs.cn/list=";
	
	private Timer timer = null;
	private TimerTask timertask = null; 
	
	private Canvas canvas;
	private Image image;
	/**
	 * Long-lived GC bound to image; every drawing method writes through it, never directly to the
	 * canvas.
	 */
	private GC gc;
	private Rectangle rect;
	private Color fgColor,bgColor;
	private Stock monitorStock = null;
	
	private Font big28Font,big22Font,big16Font,big12Font,
					s10Font,s8Font,s6Font;
	private String text = "a0";
	
	class ViewContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
		/**
		 * Returns the same three fixed strings whatever the input.
		 */
		public Object[] getElements(Object parent) {
			return new String[] { "One", "Two", "Three" };
		}
	}
	class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object obj, int index) {
			return getText(obj);
		}
		public Image getColumnImage(Object obj, int index) {
			return getImage(obj);
		}
		/**
		 * Every element gets the same shared workbench image, in every column.
		 */
		public Image getImage(Object obj) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
	}
	class NameSorter extends ViewerSorter {
	}

	public DisplayView() {
	}

	/**
	 * This is a callback that will allow us
	 * to create the canvas and initialize it.
	 */
	public void createPartControl(Composite parent) {
		
		// Kept so dialogs opened later by the actions can find a parent shell.
		this.rootComposite = parent;
		// Must come before contributeToActionBars, which adds action1 and action2 to the bars;
		// before makeActions those fields are still null.
		makeActions();
		contributeToActionBars();
		// Created before initTimer because the first timer run starts with no delay and may call
		// addData on it at once.
		this.monitorStock = new Stock(gid);
		Display display = parent.getDisplay();
		
		
		canvas = new Canvas(parent, SWT.BORDER);
		big28Font = new Font(display, "Arial", 28, SWT.BOLD | SWT.ITALIC);
		big22Font = new Font(display, "Arial", 22, SWT.BOLD | SWT.ITALIC);
		big16Font = new Font(display, "Arial", 16, SWT.BOLD | SWT.ITALIC);
		big12Font = new Font(display, "Arial", 12, SWT.NORMAL);
		s10Font   = new Font(display, "Arial", 10, SWT.NORMAL);
		s8Font    = new Font(display, "Arial",  8, SWT.NORMAL);
		s6Font    = new Font(display, "Arial",  6, SWT.NORMAL);
		// System colors belong to the Display, so dispose frees the fonts but not these.
		fgColor = display.getSystemColor(SWT.COLOR_RED);
		bgColor = display.getSystemColor(SWT.COLOR_BLACK);
		// Keeps the parent's x and y but forces the size to 600×150; the image and all drawing
		// coordinates assume that size.
		rect = parent.getBounds();
		rect.width = 600;
		rect.height = 150;
		canvas.setBounds(rect);
		// gc draws off screen, on an image of the canvas's size; the paint listener copies it to
		// the canvas.
		image = new Image(display, rect.width, rect.height);
		gc = new GC(image);
		// Started only after image and gc exist, since the first run may draw straight away.
		initTimer();
		
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(image, 0, 0);
			}
		});
	}
	
	/**
	 * Cancels any earlier task and timer first, so a second call leaves one polling thread rather
	 * than two.
	 */
	private void initTimer() {
		if (this.timertask != null) {
			this.timertask.cancel();
			this.timertask = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.timer = new Timer();
		this.timertask = new TimerTask() {
			@Override
			public void run() {
				try {
					URL url = new URL(apiUrl + gid);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Connect and read timeouts are DELAYTIME (4000 ms) each, so a stalled feed
					// cannot hold the timer thread for good.
					conn.setConnectTimeout(DELAYTIME);
					conn.setReadTimeout(DELAYTIME);
					conn.setRequestMethod("GET");
					byte[] data = conn.getInputStream().readAllBytes();
					conn.disconnect();
					// The reply bytes are decoded as GBK before any string handling.
					String msg = new String(data, "gbk");
					// Keeps only the text between the first and second '='; a reply with no '='
					// throws ArrayIndexOutOfBoundsException, caught below.
					msg = msg.split("=")[1];
					// A tail under 10 characters is treated as an unknown code and draws the error
					// text instead of parsing.
					if(msg.length() < 10){
						drawError();
					}else{
						// Drops one leading and three trailing characters; for a 20-character
						// tail, characters 1 to 16 are parsed.
						parseMsg(msg.substring(1, msg.length() - 3));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
					// A reply without '=' or a record that Stock cannot parse skips this poll only;
					// an exception left uncaught would end the timer and all later polls.
					e.printStackTrace();
				}
			}
		};
		// First run immediately, then every 5000 ms on the timer's own thread; the 4000 ms
		// timeouts keep one request shorter than the period.
		this.timer.schedule(this.timertask, 0, 5000);
	}
	private void parseMsg(String msg){
		// The fields are split on commas and handed to Stock in order, then the whole panel is
		// redrawn from the updated Stock.
		String[] msgs = msg.split(",");
		this.monitorStock.addData(msgs);
		drawAll();
	}
	private void drawAll() {
		// The timer thread must not touch widgets, so drawing is handed to the UI thread. syncExec
		// blocks the timer until painting finishes.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				System.out.println("refresh--->>>"+monitorStock.getTime());
				gc.setForeground(fgColor);
				gc.setBackground(bgColor);
				// Clears the image to the background first so text from the previous poll does not
				// show through.
				canvas.drawBackground(gc, 0, 0, rect.width, rect.height);
				drawStock();
				// Only schedules a repaint; the paint listener then copies the finished image to
				// the canvas.
				canvas.redraw();
			}
		});
	}
	private void drawError() {
		// Same clear-and-redraw sequence as drawAll, but writes a fixed message instead of the
		// stock fields.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				System.out.println("refresh--->>>"+monitorStock.getTime());
				gc.setForeground(fgColor);
				gc.setBackground(bgColor);
				canvas.drawBackground(gc, 0, 0, rect.width, rect.height);
				gc.drawText("股票代码错误......", 10, 10);
				canvas.redraw();
			}
		});
	}
	/**
	 * Lays out four columns in the 600×150 image: price and daily figures at x 2 to 100, five buy
	 * rows at x 110 to 240, five sell rows at x 245 to 380, and totals and times from x 385.
	 * Transparent text is drawn over the background already cleared by the caller.
	 */
	private void drawStock() {
		gc.setFont(big28Font);
		gc.drawText(String.valueOf(this.monitorStock.getNowPrice()), 2, 2, true);
		
		gc.setFont(s8Font);
		
		String name = this.monitorStock.getStockName();
		// Names are cut to 4 characters so they end before the code drawn at x 50.
		if(name.length() > 4) name = name.substring(0, 4);
		gc.drawText(name, 2, 40, true);
		gc.drawText(this.monitorStock.getStockCode(), 50, 40, true);
		
		gc.setLineStyle(SWT.LINE_DOT);
		gc.drawLine(2,60, 100,60);
		
		gc.drawText("昨收     ", 2, 65, true);
		// Left-column rows step 20 px (y 65, 85, 105, 125), label at x 2 and value at x 40.
		gc.drawText(String.valueOf(this.monitorStock.getYesterdayClosePrice()), 40, 65, true);
		
		gc.drawText("最高      ", 2, 85, true);
		gc.drawText(String.valueOf(this.monitorStock.getTodayMaxPrice()), 40, 85, true);
		
		gc.drawText("最低      ", 2, 105, true);
		gc.drawText(String.valueOf(this.monitorStock.getTodayMinPrice()), 40, 105, true);
		
		gc.drawText("开盘      ", 2, 125, true);
		gc.drawText(String.valueOf(this.monitorStock.getTodayOpenPrice()), 40, 125, true);
		
		gc.setFont(s10Font);
		gc.setLineStyle(SWT.LINE_DOT);
		// Buy rows step 25 px (y 10, 35, 60, 85, 110), each pairing a price at x 150 with a
		// quantity at x 190, with dotted separators 5 px above each following row.
		gc.drawText("买一      ", 110, 10, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy1Price()), 150, 10, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy1Num()), 190, 10, true);
		
		gc.drawLine(110, 30, 240, 30);
		gc.drawText("买二      ", 110, 35, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy2Price()), 150, 35, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy2Num()), 190, 35, true);
		
		gc.drawLine(110, 55, 240, 55);
		gc.drawText("买三     ", 110, 60, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy3Price()), 150, 60, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy3Num()), 190, 60, true);

		gc.drawLine(110, 80, 240, 80);
		gc.drawText("买四      ", 110, 85, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy4Price()), 150, 85, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy4Num()), 190, 85, true);
		
		gc.drawLine(110, 105, 240, 105);
		gc.drawText("买五      ", 110, 110, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy5Price()), 150, 110, true);
		gc.drawText(String.valueOf(this.monitorStock.getBuy5Num()), 190, 110, true);
		
		gc.drawLine(110, 130, 240, 130);
		
		// Only the divider between buy and sell columns is solid; the style returns to dotted for
		// the sell rows.
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.drawLine(240, 2, 240, 130);
		gc.setLineStyle(SWT.LINE_DOT);
		
		gc.setFont(s10Font);
		gc.drawText("卖一      ", 245, 10, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell1Price()), 290, 10, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell1Num()), 330, 10, true);
		
		gc.drawLine(245, 30, 380, 30);
		gc.drawText("卖二      ", 245, 35, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell2Price()), 290, 35, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell2Num()), 330, 35, true);
		
		gc.drawLine(245, 55, 380, 55);
		gc.drawText("卖三     ", 245, 60, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell3Price()), 290, 60, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell3Num()), 330, 60, true);
	
		gc.drawLine(245, 80, 380, 80);
		gc.drawText("卖四      ", 245, 85, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell4Price()), 290, 85, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell4Num()), 330, 85, true);

		gc.drawLine(245, 105, 380, 105);
		gc.drawText("卖五      ", 245, 110, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell5Price()), 290, 110, true);
		gc.drawText(String.valueOf(this.monitorStock.getSell5Num()), 330, 110, true);
		
		gc.drawLine(245, 130, 380, 130);
		// Local time with milliseconds is shown beside the quote time so the two can be compared
		// on each refresh.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
		String time = sdf.format(new Date());
		gc.drawText("成交数量" + monitorStock.getDealNum(), 385, 35, true);
		gc.drawText("成交金额" + monitorStock.getDealMoney(), 385, 60, true);
		gc.drawText("更新时间" + monitorStock.getTime(), 385, 85, true);
		gc.drawText("本地时间" + time, 385, 110, true);
	}
	
	/**
	 * Draws a 15×11 grid of 30 px cells: 16 vertical and 12 horizontal lines spanning 450×330 px.
	 */
	private void drawTable() {
		int cell = 30;
		int w = cell * 15, h = cell * 11;
		for (int i = 0; i < 15 + 1; i++) {
			gc.drawLine(cell * i, 0, cell * i, h);
		}
		for (int j = 0; j < 11 + 1; j++) {
			gc.drawLine(0, cell * j, w, cell * j);
		}
	}
	
	
	
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(action1);
		manager.add(new Separator());
		manager.add(action2);
	}

	/**
	 * Adds both actions, then the standard additions separator.
	 */
	private void fillContextMenu(IMenuManager manager) {
		manager.add(action1);
		manager.add(action2);
		// Other plug-ins can contribute their actions here
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}
	
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(action1);
		manager.add(action2);
	}

	private void makeActions() {
		action1 = new Action() {
			@Override
			public void run() {
				// The dialog is prefilled with the current code; the validator keeps OK disabled
				// until it returns null.
				InputDialog dialog = new InputDialog(rootComposite.getShell(), "股票代码",
						"请输入股票代码", gid, new IInputValidator() {
							@Override
							public String isValid(String newValue) {
								if (newValue == null || newValue.length() < 1) return "股票代码不允许为空.";
								// Only an sh, SH, sz or SZ prefix is accepted; a leading digit
								// gets a message asking for the prefix, anything else a general
								// message.
								if (newValue.startsWith("sh") || newValue.startsWith("SH") 
										|| newValue.startsWith("sz") || newValue.startsWith("SZ")) return null;
								char first = newValue.charAt(0);
								if (first >= '0' && first <= '9') {
									return "目前仅支持深圳(sz)上海(sh)股票监控.请输入以sz或sh";
								}
								return "目前仅支持深圳(sz)上海(sh)股票监控.";
							}
						});
				dialog.create();
				int resultCode = dialog.open();
				if(resultCode == Window.OK){
					// Lower-cased with a fixed locale, so "SH600000" is stored as "sh600000".
					String result = dialog.getValue().toLowerCase(Locale.CHINA);
					if(result.startsWith("sh") || result.startsWith("SH") 
							|| result.startsWith("sz") || result.startsWith("SZ")){ 
						 gid = result.toLowerCase();
					}else{
						char first = result.charAt(0);
						if (first >= '0' && first < '9') {
							gid = result;
						}
					}
					// The Stock is told the new code; the timer needs no restart because it reads
					// gid on its next run.
					monitorStock.setStockCode(gid);
				}
			}
		};
		action1.setText("切换");
		action1.setToolTipText("Action 1 tooltip");
		// Icon loaded from this plug-in's icons folder under the bundle id given here.
		action1.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.dalbevio.k", "icons/eye.png"));
		
		action2 = new Action() {
			@Override
			public void run() {
				showMessage("Action 2 executed");
			}
		};
		action2.setText("Action 2");
		action2.setToolTipText("Action 2 tooltip");
		action2.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
		doubleClickAction = new Action() {
			@Override
			public void run() {
				// Assumes a structured selection with at least one element when it is run.
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				showMessage("Double-click detected on "+obj.toString());
			}
		};
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
	}
	private void showMessage(String message) {
		MessageDialog.openInformation(rootComposite.getShell(), "Sample View", message);
	}

	public void setFocus() {
		
	}

	/**
	 * Stops polling and frees the off-screen image, its GC and the fonts when the view closes.
	 */
	@Override
	public void dispose() {
		// Timer stops first so no later poll draws through the GC about to be freed.
		timer.cancel();
		// The GC is disposed before the image it was created on.
		gc.dispose();
		image.dispose();
		big28Font.dispose();
		big22Font.dispose();
		big16Font.dispose();
		big12Font.dispose();
		s10Font.dispose();
		s8Font.dispose();
		s6Font.dispose();
		super.dispose();
	}
}

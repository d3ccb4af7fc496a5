package co.kr.renmelor.mtx;

import static co.kr.renmelor.GameTest.out;
import static co.kr.renmelor.GameTest.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import bpserver.BPServer;
import com.feelingk.iap.IAPLib;
import co.kr.renmelor.GameTest;
import co.kr.renmelor.MidasActivity;

/** In-app purchase, with the game module's part played by the test. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private PrintStream saved;
	private MidasActivity game;
	private BPServer bp;
	private IAPLib.OnClientListener iap;

	@Before
	public void start() throws IOException {
		saved = System.out;
		System.setOut(new PrintStream(out, true));
		game = GameTest.launch(240, 0).get();
		bp = BPServer.start(0);
		game.initMTX("127.0.0.1", bp.getPort());
		game.setMIN("01012345678");
		game.setModelName("SHW-M250S");
		iap = ((CarrierFuncActivity) game).mClientListener;
		out.reset();
	}

	@After
	public void stop() throws Exception {
		bp.stop();
		System.setOut(saved);
	}

	private AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private void await(String line) throws InterruptedException {
		for (int i = 0; i < 500 && !out.toString().contains(line); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		said(line);
	}

	@Test
	public void buyChecksServerThenUnpaidOnceAndSecondBuyIsAlreadyBought() throws Exception {
		assertEquals(0, game.startMTX("game1", "item1", "PID1"));
		shadowOf(Looper.getMainLooper()).idle();
		press(DialogInterface.BUTTON_POSITIVE);
		await("module: nativeResultMTX item1 -1 -16");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("bp: ANDROID_CHARGE_BUYABLE 01012345678 game1 item1 SHW-M250S\n"
				+ "bp: ANDROID_CHARGE_LOG 01012345678 game1 item1 SHW-M250S\n"
				+ "module: nativeResultMTX item1 0 0\n"
				+ "module: nativeResultMTX item1 -1 -16\n", out.toString().replace(System.lineSeparator(), "\n"));
		out.reset();
		game.startMTX("game1", "item1", "PID1");
		shadowOf(Looper.getMainLooper()).idle();
		press(DialogInterface.BUTTON_POSITIVE);
		await("module: nativeResultMTX item1 -1 -9");
		assertFalse(out.toString().contains("ANDROID_CHARGE_LOG"));
	}

	@Test
	public void cancelAndMissingItemGiveTheirCodes() {
		assertEquals(-1, game.startMTX("game1", "item2", null));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		game.requestMTX(null, "Sword");
		game.requestMTX("PID2", " ");
		assertTrue(shadowOf(press(DialogInterface.BUTTON_NEGATIVE)).getMessage().toString().contains("PID2"));
		said("module: nativeResultMTX item2 -1 -12", "module: nativeResultMTX item2 -1 -10");
	}

	/** A server that gives each connection in turn the next answer. */
	private int serve(final byte[]... answers) throws IOException {
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = server) {
				for (byte[] answer : answers) {
					try (Socket c = s.accept()) {
						c.getInputStream().readAllBytes();
						c.getOutputStream().write(answer);
					}
				}
			} catch (IOException e) {
			}
		}).start();
		return server.getLocalPort();
	}

	/** The result codes the module got, with no content started. */
	private static String codes() {
		return out.toString().replaceAll("module: nativeResultMTX null -1 (-\\d+)\\R", "$1 ").trim();
	}

	@Test
	public void serverFaultsAndUnknownAnswersFailThePurchase() throws Exception {
		game.initMTX("127.0.0.1", serve(new byte[] { 5 }, new byte[] { 17 }, new byte[] { 5 }, new byte[0]));
		for (int i = 0; i < 3; i++) {
			assertFalse(iap.onItemQueryComplete());
		}
		bp.stop();
		game.initMTX("127.0.0.1", bp.getPort());
		assertFalse(iap.onItemQueryComplete());
		assertEquals("-18 -18 -11 -11", codes());
	}

	@Test
	public void libraryErrorsGiveTheirCodesOnce() {
		int[] codes = { 2000, 2001, 2002, 2003, 2005, 9 };
		for (int code : codes) {
			iap.onError(code, 0);
			iap.onDlgError();
		}
		iap.onDlgError();
		assertEquals("-13 -15 -14 -16 -17 -18 -18", codes());
	}
}

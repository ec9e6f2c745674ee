package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Engine: play, hints, last trick and the hand's result, through MainUI, PanelView and CardPanelPaint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayTest {

	private MainUI ui;
	private PanelView pv;
	private int trumpRank, trumpSuit;
	private Canvas screen;

	/** The app's timed start with these levels and dealer, on to the person's first turn. */
	private void start(int n0, int n1, int dealer) {
		ui = AppTestSupport.startMainUI();
		pv = ui.m_panelView;
		screen = new Canvas(Bitmap.createBitmap(ui.m_W, ui.m_H, Bitmap.Config.ARGB_8888));
		ui.Lemon.ishand = false;
		ui.Lemon.bChuPaiTiShi = false;
		ui.SetState(10);
		ui.SetUpNum(n0, n1, dealer);
		ui.begingameAtime();
		AppTestSupport.idleFor(5000);
		toTurn();
	}

	/** From the first card dealt: bids where the person can (nobody bidding deals anew), buries, plays to the person's turn. */
	private void toTurn() {
		do {
			AppTestSupport.idleFor(10050);
			for (int i = 0; i < 6; i++) {
				if (ui.IsPeople0CanLight(i)) {
					tap(pv.m_Paint.m_pbtnLights[i], pv.m_Paint.m_pbtnLightSize);
				}
			}
			AppTestSupport.idleFor(3100);
		} while (ui.GetState() == 11);
		if (ui.GetState() == 16) {
			show();
			for (int i = 0; i < 8; i++) {
				pv.m_Paint.CheckSelIndex(i);
			}
			pv.ChuButtonClick();
		}
		AppTestSupport.idleFor(2000);
		assertTrue(ui.IsWaiting());
		int d = ui.GetZhuangIndex();
		trumpRank = d % 2 == 0 ? ui.GetUpNum0() : ui.GetUpNum1();
		trumpSuit = ui.GetLightHuaIndex() < 4 ? ui.GetLightHuaIndex() : -1;
	}

	/** The computer players play on to the person's next turn; after a result, continue deals anew. */
	private void next() {
		AppTestSupport.idleFor(1000);
		if (ui.GetState() == 19) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppTestSupport.idleFor(1000);
			assertEquals(11, ui.GetState());
			toTurn();
		}
	}

	/** Draws the screen as the app does after invalidate: the hand the selection reads from. */
	private void show() {
		pv.draw(screen);
	}

	private void tap(Point at, Point size) {
		AppTestSupport.tap(pv, at.x + size.x / 2f, at.y + size.y / 2f);
	}

	private int suit(byte c) {
		int i = ui.GetImgIndex(c);
		return i < 52 ? i % 4 : 4;
	}

	private int rank(byte c) {
		int i = ui.GetImgIndex(c);
		return i < 52 ? i / 4 + 2 : i - 37;
	}

	private int group(byte c) {
		return suit(c) == 4 || rank(c) == trumpRank || suit(c) == trumpSuit ? 4 : suit(c);
	}

	private int points(List<Byte> cards) {
		int p = 0;
		for (byte c : cards) {
			p += rank(c) == 5 ? 5 : rank(c) == 10 || rank(c) == 13 ? 10 : 0;
		}
		return p;
	}

	private List<Byte> hand() {
		byte[] b = new byte[36];
		ui.GetCards(b, new int[5]);
		List<Byte> l = new ArrayList<>();
		for (int i = 0; i < ui.GetCardCount(0); i++) {
			l.add(b[i]);
		}
		return l;
	}

	private List<Byte> chu(int p, boolean last) {
		byte[] b = new byte[25];
		int n = last ? ui.GetBakChuCards(p, b) : ui.GetChuCards(p, b);
		List<Byte> l = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			l.add(b[i]);
		}
		return l;
	}

	private String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	private void press(List<Integer> positions) {
		show();
		pv.m_Paint.ClearSel();
		for (int i : positions) {
			pv.m_Paint.CheckSelIndex(i);
		}
		pv.ChuButtonClick();
	}

	/** The play button refuses these cards with the dialog and leaves the turn as it was. */
	private void refused(String message, List<Integer> positions) {
		int n = ui.GetCardCount(0);
		press(positions);
		assertEquals(message, dialog());
		assertEquals(n, ui.GetCardCount(0));
		assertTrue(ui.IsWaiting());
		assertEquals(0, chu(0, false).size());
	}

	/** Play with nothing selected fills the hint, a legal play; play again plays it. */
	private List<Byte> playHint() {
		List<Byte> h = hand();
		show();
		pv.m_Paint.ClearSel();
		pv.ChuButtonClick();
		List<Byte> sel = new ArrayList<>();
		for (int i : pv.m_Paint.m_lstSel) {
			sel.add(h.get(i));
		}
		assertFalse(sel.isEmpty());
		if (ui.GetChuPaiIndex() > 0) {
			assertEquals(ui.GetFirstChuPockerSize(), sel.size());
		}
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		pv.ChuButtonClick();
		assertEquals(sel, chu(0, false));
		assertEquals(h.size() - sel.size(), ui.GetCardCount(0));
		if (ui.GetState() == 17) {
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		}
		return sel;
	}

	@Test
	public void playButtonRefusesWithItsDialogsAndPlaysLegalOnes() {
		start(2, 2, 3);
		// An empty selection is refused, though the button never shows it: it fills the hint instead.
		ui.SetSelPokers(new byte[0], 0);
		assertEquals(-1, ui.PeopleCanChu(ui.GetChuPaiIndex()));
		boolean count = false, suitHeld = false, pairs = false, suits = false, thrown = false;
		for (int turn = 0; !(count && suitHeld && pairs && suits && thrown); turn++) {
			assertTrue(turn < 400);
			List<Byte> h = hand();
			int at = ui.GetChuPaiIndex(), last = h.size() - 1;
			if (at == 0) {
				int g = group(h.get(0)), hi = 0;
				if (group(h.get(last)) != g) {
					refused("当前不能出太多花色，你太着急了！", Arrays.asList(0, last));
					suits = true;
				}
				while (hi < last && group(h.get(hi + 1)) == g) {
					hi++;
				}
				if (!thrown && g < 4 && rank(h.get(0)) != rank(h.get(hi))) {
					// the lowest and the highest of a plain suit: another player beats the lowest, or nobody can
					press(Arrays.asList(0, hi));
					thrown = "甩牌被当了，只能出小的！".equals(dialog());
					assertEquals(thrown ? Collections.singletonList(h.get(0)) : Arrays.asList(h.get(0), h.get(hi)), chu(0, false));
					next();
					continue;
				}
			} else {
				List<Byte> lead = chu((4 - at) % 4, false);
				int n = lead.size(), s = group(lead.get(0));
				List<Integer> in = new ArrayList<>(), out = new ArrayList<>(), distinct = new ArrayList<>();
				boolean heldPair = false;
				for (int i = 0; i <= last; i++) {
					if (group(h.get(i)) != s) {
						out.add(i);
					} else if (!distinct.isEmpty() && h.get(i).equals(h.get(distinct.get(distinct.size() - 1)))) {
						heldPair = true;
						in.add(i);
					} else {
						distinct.add(i);
						in.add(i);
					}
				}
				if (h.size() > n) {
					refused("出牌数量不对啊！", Arrays.asList(0, last).subList(0, n == 1 ? 2 : 1));
					count = true;
				}
				int outs = Math.min(n, out.size());
				if (n - outs < Math.min(in.size(), n)) {
					List<Integer> sel = new ArrayList<>(out.subList(0, outs));
					sel.addAll(in.subList(0, n - outs));
					refused("有当前花色，必须出的！", sel);
					suitHeld = true;
				}
				if (new HashSet<>(lead).size() < n && heldPair && distinct.size() >= n) {
					refused("有连对或对但没有出，不符合规则！", distinct.subList(0, n));
					pairs = true;
				}
			}
			playHint();
			next();
		}
	}

	@Test
	public void hintOptionSelectsAtEachTurnAndBackShowsTheLastTrick() {
		start(2, 2, 1);
		ui.Lemon.bChuPaiTiShi = true;
		playHint();
		next();
		while (ui.GetBakFirstChuPockerSize() == 0) {
			playHint();
			next();
		}
		// the option filled the selection with the hint at this turn
		int[] hint = new int[32];
		int n = ui.GetTiShiIndex(hint);
		assertTrue(n > 0);
		List<Integer> expected = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			expected.add(hint[i]);
		}
		assertEquals(expected, pv.m_Paint.m_lstSel);
		// the back button shows the previous trick for 3 s
		List<List<Byte>> lastTrick = new ArrayList<>();
		for (int p = 0; p < 4; p++) {
			lastTrick.add(chu(p, true));
			assertEquals(ui.GetBakFirstChuPockerSize(), lastTrick.get(p).size());
		}
		List<Byte> h = hand();
		tap(pv.m_Paint.m_pbtnBack, pv.m_Paint.m_pbtnChuSize);
		assertEquals(20, ui.GetState());
		show();
		AppTestSupport.idleFor(2900);
		assertEquals(20, ui.GetState());
		AppTestSupport.idleFor(200);
		assertEquals(17, ui.GetState());
		assertTrue(ui.IsWaiting());
		assertEquals(h, hand());
		for (int p = 0; p < 4; p++) {
			assertEquals(lastTrick.get(p), chu(p, true));
		}
		// the selection still holds the hint: play plays it
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		List<Byte> sel = new ArrayList<>();
		for (int i : expected) {
			sel.add(h.get(i));
		}
		show();
		pv.ChuButtonClick();
		assertEquals(sel, chu(0, false));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wholeHandsScoreTheirTricksAndSetLevelsDealerAndSavedScore() {
		SharedPreferences prefs = AppTestSupport.appPrefs();
		prefs.edit().putInt("SelfScore0", 7).commit();
		// both teams at A: any level gained starts again at 2
		start(14, 14, 2);
		boolean trumpWon = false, won = false, lost = false;
		for (int hands = 0; !(trumpWon && won && lost); hands++) {
			assertTrue(hands < 15);
			int d = ui.GetZhuangIndex(), l0 = ui.GetUpNum0(), l1 = ui.GetUpNum1(), saved = prefs.getInt("SelfScore0", 0);
			int score = 0, leader = d;
			assertEquals(0, ui.GetScore());
			while (ui.GetState() == 17) {
				// the previous trick's winner leads the trick on the table
				int w = (4 - ui.GetChuPaiIndex()) % 4;
				if (ui.GetBakFirstChuPockerSize() > 0) {
					int trumps = 0, trumper = -1;
					List<Byte> all = new ArrayList<>();
					for (int p = 0; p < 4; p++) {
						List<Byte> c = chu(p, true);
						all.addAll(c);
						if (c.size() == 1 && group(c.get(0)) == 4) {
							trumps++;
							trumper = p;
						}
					}
					assertEquals(w % 2 != d % 2 ? points(all) : 0, ui.GetScore() - score);
					if (trumps == 1 && all.size() == 4 && group(chu(leader, true).get(0)) < 4) {
						assertEquals(trumper, w);
						trumpWon = true;
					}
				}
				leader = w;
				score = ui.GetScore();
				playHint();
				AppTestSupport.idleFor(1000);
			}
			// hand over: the last trick stays on the table, the bottom counts doubled for the side without the dealer
			assertEquals(19, ui.GetState());
			List<Byte> last = new ArrayList<>(), lead = chu(leader, false), bottom = new ArrayList<>();
			for (int p = 0; p < 4; p++) {
				assertEquals(0, ui.GetCardCount(p));
				last.addAll(chu(p, false));
			}
			assertEquals(4 * ui.GetFirstChuPockerSize(), last.size());
			byte[] di = new byte[8];
			ui.GetDiCards(di);
			for (byte c : di) {
				bottom.add(c);
			}
			int w = ui.GetCurBitPeopleIndex(), p = ui.GetScore();
			int bonus = points(bottom) * (new HashSet<>(lead).size() < lead.size() ? 4 : 2);
			assertEquals(score + (w % 2 != d % 2 ? points(last) + bonus : 0), p);
			// levels and next dealer by the table
			int team = p >= 80 ? (d + 1) % 2 : d % 2;
			int up = p >= 80 ? (p - 80) / 40 : p == 0 ? 3 : p < 40 ? 2 : 1;
			int[] levels = { l0, l1 };
			levels[team] += up;
			if (levels[team] > 14) {
				levels[team] -= 13;
			}
			assertEquals(levels[0], ui.GetUpNum0());
			assertEquals(levels[1], ui.GetUpNum1());
			assertEquals((d + (p >= 80 ? 1 : 2)) % 4, ui.GetZhuangIndex());
			int cur = (team == 0 ? 1 : -1) * Math.max(up, 1);
			assertEquals(cur, ui.GetCurScore());
			won |= cur > 0;
			lost |= cur < 0;
			assertEquals(cur > 0 ? "恭喜，在您聪明睿智的大脑指挥下，您取得了胜利!" : "好马也有失蹄的时候，这局输了！", dialog());
			assertEquals(saved + cur, prefs.getInt("SelfScore0", 0));
			assertEquals(levels[0], prefs.getInt("UpNum0", 0));
			assertEquals(levels[1], prefs.getInt("UpNum1", 0));
			assertEquals(ui.GetZhuangIndex(), prefs.getInt("ZhuangIndex", -9));
			next();
		}
	}
}

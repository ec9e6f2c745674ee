/*
 * Drives MainUI through dealing, bidding and burying the bottom, moving Robolectric's paused
 * main-looper clock with idleFor and reading the engine's state through MainUI getters. start and
 * redeal bring a game to state 12, when all cards are dealt. The card helpers decode bytes through
 * GetImgIndex into suit and rank and judge trumps on their own, so each test can check the
 * engine's answers against this separate reckoning. Tests that need a particular kind of deal
 * redeal until one comes up, and assertTrue bounds each of those loops.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Engine: dealing, bidding and the bottom, driven through MainUI and PanelView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DealBidTest {

	/**
	 * Set by start or by the tests' own start calls; every test starts a game before using it.
	 */
	private MainUI ui;

	/** The app's timed start with the given levels and dealer; the game then deals to state 12. */
	private void start(int n0, int n1, int dealer) throws Exception {
		// Starts the stub publisher once, so the app's network requests during launch get a reply.
		AppTestSupport.server();
		ui = AppTestSupport.startMainUI();
		ui.SetState(10);
		ui.SetUpNum(n0, n1, dealer);
		ui.begingameAtime();
		// Five seconds into the timed start, exactly one card has been dealt across the four seats
		// and the state is 11; the further 10050 ms carry the deal on to state 12.
		AppTestSupport.idleFor(5000);
		assertEquals(11, ui.GetState());
		assertEquals(1, ui.GetCardCount(0) + ui.GetCardCount(1) + ui.GetCardCount(2) + ui.GetCardCount(3));
		AppTestSupport.idleFor(10050);
		assertEquals(12, ui.GetState());
	}

	/** Deals anew from state 10 as PanelView does after a redeal. */
	private void redeal() {
		// Goes back to state 10 before Goon, so Goon deals a fresh hand; it then waits the same
		// 10050 ms as start.
		ui.SetState(10);
		ui.m_panelView.Goon();
		AppTestSupport.idleFor(10050);
		assertEquals(12, ui.GetState());
	}

	/**
	 * Image indices below 52 come four to a rank, so i % 4 is the suit; indices 52 and 53 are
	 * jokers and share suit 4.
	 */
	private static int suit(byte c) {
		int i = MainUI.uiinstance.GetImgIndex(c);
		return i < 52 ? i % 4 : 4;
	}

	/**
	 * For index 21: 21 / 4 + 2 = 7, so rank 7. Jokers get 52 - 37 = 15 and 53 - 37 = 16, above the
	 * ace's 14.
	 */
	private static int rank(byte c) {
		int i = MainUI.uiinstance.GetImgIndex(c);
		return i < 52 ? i / 4 + 2 : i - 37;
	}

	/**
	 * With no dealer yet (d = -1) or a dealer in an even seat, team 0's level is trump; for
	 * example, dealer 3 uses GetUpNum1.
	 */
	private int trumpRank() {
		int d = ui.GetZhuangIndex();
		return d < 0 || d % 2 == 0 ? ui.GetUpNum0() : ui.GetUpNum1();
	}

	/**
	 * A suit bid (index below 4) adds that suit to the trumps; a joker bid gives -1, so only
	 * jokers and trump-rank cards count.
	 */
	private boolean isTrump(byte c) {
		int ts = ui.HasLighted() && ui.GetLightHuaIndex() < 4 ? ui.GetLightHuaIndex() : -1;
		return suit(c) == 4 || rank(c) == trumpRank() || suit(c) == ts;
	}

	private List<Byte> hand(int[] lens) {
		// 36 bytes leaves room for the 33 cards a dealer holds after taking the bottom; lens
		// receives the lengths of the five sorted groups.
		byte[] cards = new byte[36];
		ui.GetCards(cards, lens);
		List<Byte> l = new ArrayList<>();
		for (int i = 0; i < ui.GetCardCount(0); i++) {
			l.add(cards[i]);
		}
		return l;
	}

	private byte[] bottom() {
		byte[] di = new byte[8];
		ui.GetDiCards(di);
		return di;
	}

	private void pressLight(int i) {
		CardPanelPaint p = ui.m_panelView.m_Paint;
		AppTestSupport.tap(ui.m_panelView, p.m_pbtnLights[i].x + p.m_pbtnLightSize.x / 2f, p.m_pbtnLights[i].y + p.m_pbtnLightSize.y / 2f);
	}

	/** Strength of the bid the person's hand allows for button i: 1 single .. 4 big-joker pair. */
	private int heldStrength(int i) {
		// For buttons 0 to 3 this counts trump-rank cards of that suit; for buttons 4 and 5 it
		// counts jokers of rank 15 or 16.
		int n = 0;
		for (byte c : hand(new int[5])) {
			if (i < 4 ? suit(c) == i && rank(c) == trumpRank() : suit(c) == 4 && rank(c) == 11 + i) {
				n++;
			}
		}
		// A suit counts at most as a pair (2). A joker button needs a pair, which gives 3 for
		// button 4 and 4 for button 5; a lone joker gives 0.
		return i >= 4 ? (n >= 2 ? i - 1 : 0) : Math.min(n, 2);
	}

	private int standing() {
		int h = ui.GetLightHuaIndex();
		// The standing bid on the same scale: no bid 0, joker bids 3 or 4, suit bids 2 if doubled,
		// otherwise 1. A new bid must be strictly stronger.
		return !ui.HasLighted() ? 0 : h >= 4 ? h - 1 : ui.IsLightDouble() ? 2 : 1;
	}

	/** Until someone has bid: the person bids when a button allows it, else the hand is dealt anew. */
	private void makeSureOfBid() {
		for (int tries = 0; ; tries++) {
			// Buttons are tried in order, and the loop stops at the first bid that takes.
			for (int i = 0; i < 6 && !ui.HasLighted(); i++) {
				if (ui.IsPeople0CanLight(i)) {
					pressLight(i);
				}
			}
			if (ui.HasLighted()) {
				return;
			}
			// Allows at most 30 redeals before the test fails.
			assertTrue(tries < 30);
			redeal();
		}
	}

	private String latestDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message of the most recent alert dialog, or null if none has been shown.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void dealsTwentyFiveEachAndSortsThePersonsHand() throws Exception {
		// Dealer seat 1 is odd, so trumpRank gives level 9.
		start(5, 9, 1);
		for (int p = 0; p < 4; p++) {
			assertEquals(25, ui.GetCardCount(p));
		}
		// Dealing is finished, so there is no card left to put.
		assertFalse(ui.PutOneCard());
		// Counts cards by image index across the bottom and the hand; 4 × 25 + 8 = 108 cards means
		// two of each of the 54, so no count may pass 2.
		int[] seen = new int[54];
		for (byte c : bottom()) {
			seen[ui.GetImgIndex(c)]++;
		}
		int[] lens = new int[5];
		List<Byte> h = hand(lens);
		assertEquals(25, lens[0] + lens[1] + lens[2] + lens[3] + lens[4]);
		int at = 0;
		boolean joker = false;
		// Groups 0 to 3 are the plain suits in order, each sorted by rank; group 4 holds every
		// trump.
		for (int g = 0; g < 5; g++) {
			for (int k = 0; k < lens[g]; k++, at++) {
				byte c = h.get(at);
				assertTrue(++seen[ui.GetImgIndex(c)] <= 2);
				assertEquals(g == 4, isTrump(c));
				if (g < 4) {
					assertEquals(g, suit(c));
					assertTrue(k == 0 || rank(h.get(at - 1)) <= rank(c));
				} else {
					// jokers last, small before big
					assertTrue(!joker || suit(c) == 4 && rank(h.get(at - 1)) <= rank(c));
					joker |= suit(c) == 4;
				}
			}
		}
		// CardPanelPaint splits the long hand into two rows at a group boundary.
		ui.m_panelView.draw(new Canvas(Bitmap.createBitmap(ui.m_W, ui.m_H, Bitmap.Config.ARGB_8888)));
		CardPanelPaint p = ui.m_panelView.m_Paint;
		assertEquals(25, p.m_viewTopCount + p.m_viewBottomCount);
		// The top row must end at a group boundary, at any of the cumulative group lengths.
		assertTrue(Arrays.asList(0, lens[0], lens[0] + lens[1], lens[0] + lens[1] + lens[2], 25 - lens[4])
				.contains(p.m_viewTopCount));
	}

	@Test
	public void lightButtonsFollowTheHandAndTheStandingBid() throws Exception {
		boolean single = false, pairOverSingle = false, jokers = false, refusedHeld = false;
		// No dealer, so trumpRank uses level 7; this is why suit bids show a rank-7 card below.
		start(7, 3, -1);
		for (int deal = 0; !(single && pairOverSingle && jokers && refusedHeld); deal++) {
			assertTrue(deal < 200);
			if (deal > 0) {
				redeal();
			}
			for (int i = 0; i < 6; i++) {
				// Captures the hand's strength, the standing bid and its bidder before the press,
				// so a refused press can be checked as a no-op.
				int held = heldStrength(i), before = standing(), who = ui.GetLightPeopleIndex();
				boolean can = held > before;
				assertEquals(can, ui.IsPeople0CanLight(i));
				pressLight(i);
				if (can) {
					assertEquals(0, ui.GetLightPeopleIndex());
					assertEquals(i, ui.GetLightHuaIndex());
					assertEquals(held >= 2, ui.IsLightDouble());
					byte shown = ui.GetCurLightZhuCard();
					assertEquals(i < 4 ? i : 4, suit(shown));
					assertEquals(i < 4 ? 7 : 11 + i, rank(shown));
					single |= held == 1;
					pairOverSingle |= held == 2 && before == 1;
					jokers |= i >= 4;
				} else {
					assertEquals(who, ui.GetLightPeopleIndex());
					assertEquals(before, standing());
					refusedHeld |= held > 0;
				}
			}
		}
		// The standing bid's player becomes dealer.
		int bidder = ui.GetLightPeopleIndex();
		// 3100 ms after bidding, the bidder becomes dealer and takes the bottom: 25 + 8 = 33
		// cards.
		AppTestSupport.idleFor(3100);
		assertEquals(bidder, ui.GetZhuangIndex());
		assertEquals(33, ui.GetCardCount(bidder));
	}

	@Test
	public void noBidShowsTheDialogAndDealsAnew() throws Exception {
		start(2, 2, -1);
		// Redeals until a deal comes up on which nobody bid.
		for (int deal = 0; ui.HasLighted(); deal++) {
			assertTrue(deal < 200);
			redeal();
		}
		// Three seconds later the no-bid dialog shows and dealing restarts: state 11, one card out
		// and still no dealer.
		AppTestSupport.idleFor(3000);
		assertEquals("无人亮主，重新发牌！", latestDialog());
		assertEquals(11, ui.GetState());
		assertEquals(1, ui.GetCardCount(0) + ui.GetCardCount(1) + ui.GetCardCount(2) + ui.GetCardCount(3));
		assertEquals(-1, ui.GetZhuangIndex());
	}

	@Test
	public void personAsDealerBuriesEightSelected() throws Exception {
		start(2, 2, 0);
		makeSureOfBid();
		// Read before the dealer takes the bottom, so each of these cards can be found in the
		// 33-card hand.
		byte[] di = bottom();
		AppTestSupport.idleFor(3100);
		assertEquals(16, ui.GetState());
		assertEquals(33, ui.GetCardCount(0));
		List<Byte> h = hand(new int[5]);
		for (byte c : di) {
			assertTrue(h.remove((Byte) c));
		}
		// Drawing lays out the hand; selection indices are positions in this sorted hand, which is
		// also what kept records.
		ui.m_panelView.draw(new Canvas(Bitmap.createBitmap(ui.m_W, ui.m_H, Bitmap.Config.ARGB_8888)));
		CardPanelPaint p = ui.m_panelView.m_Paint;
		List<Byte> kept = hand(new int[5]), buried = new ArrayList<>();
		// Selects positions 0, 3, … 18, only seven cards; the play button refuses with the count
		// dialog and the state stays 16.
		for (int i = 0; i < 7; i++) {
			p.CheckSelIndex(3 * i);
		}
		ui.m_panelView.ChuButtonClick();
		assertEquals("留底数量不对！", latestDialog());
		assertEquals(16, ui.GetState());
		assertEquals(33, ui.GetCardCount(0));
		// Position 32 is the eighth card; the selection's positions are mapped to cards through
		// kept.
		p.CheckSelIndex(32);
		for (int i : p.m_lstSel) {
			buried.add(kept.get(i));
		}
		ui.m_panelView.ChuButtonClick();
		assertEquals(17, ui.GetState());
		assertEquals(25, ui.GetCardCount(0));
		// The new bottom is exactly the eight buried cards, and what remains of kept must equal
		// the 25-card hand in order.
		for (byte c : bottom()) {
			assertTrue(buried.remove((Byte) c));
			assertTrue(kept.remove((Byte) c));
		}
		assertEquals(kept, hand(new int[5]));
	}

	@Test
	public void computerDealerBuriesEightKeepingTrumpsAndPoints() throws Exception {
		start(4, 4, 3);
		makeSureOfBid();
		// A computer dealer in seat 3 holds 33 cards in state 15, then buries within one second
		// and the state moves to 17.
		AppTestSupport.idleFor(3100);
		assertEquals(15, ui.GetState());
		assertEquals(33, ui.GetCardCount(3));
		AppTestSupport.idleFor(1000);
		assertEquals(17, ui.GetState());
		assertEquals(25, ui.GetCardCount(3));
		// The computer's bottom holds no trump and no scoring rank (5, 10 or 13).
		for (byte c : bottom()) {
			assertFalse(isTrump(c));
			assertFalse(rank(c) == 5 || rank(c) == 10 || rank(c) == 13);
		}
	}
}

/*
 * Builds a dealt hand in state 16 by calling the engine's steps directly rather than through the
 * timed start, then taps one pixel inside a card's left edge in each row of the drawn hand. Where
 * cards overlap, a card's visible strip begins at left plus index times skip, so the tap must
 * select that position and not its left neighbour. Lower-row positions continue on from the top
 * row's count.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tapping a card selects that card, in both rows of the person's hand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DragSelectTest {

	@Test
	public void tapJustInsideACardsLeftEdgeSelectsThatCard() {
		MainUI ui = AppTestSupport.startMainUI();
		PanelView panel = ui.m_panelView;
		ui.Lemon.iBgIndex = 0;
		ui.SetUpNum(2, 2, 0);
		ui.InitData();
		ui.Clear();
		ui.RandCard();
		ui.PutFirstOneCard();
		while (ui.PutOneCard()) {
		}
		// From state 13, DaDi gives dealer seat 0 the bottom and moves on to state 16.
		ui.SetState(13);
		ui.DaDi();
		assertEquals(16, ui.GetState());
		panel.m_Paint.ClearSel();
		panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
		CardPanelPaint p = panel.m_Paint;
		// Needs more than three cards on top so position 3 exists.
		assertTrue(p.m_viewTopCount > 3 && p.m_left > 1);

		AppTestSupport.tap(panel, p.m_selfPokersLeftUp + 3 * p.m_selfPokersSkipUp + 1, p.m_selfPokersTopUp + 1);
		assertTrue(p.IsInSel(3));
		assertFalse(p.IsInSel(2));

		AppTestSupport.tap(panel, p.m_selfPokersLeftDown + 2 * p.m_selfPokersSkipDown + 1, p.m_selfPokersTopDown + 1);
		assertTrue(p.IsInSel(p.m_viewTopCount + 2));
		assertFalse(p.IsInSel(p.m_viewTopCount + 1));
	}
}

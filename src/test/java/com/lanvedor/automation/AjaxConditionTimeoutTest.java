/*
 * Drives AjaxCondition's wait methods through a subclass whose eval holds at a chosen check and
 * which counts every check and every cancel call. The tests assert how many checks each timeout
 * allows, that cancel runs once per wait, and that waitWithoutException answers false where the
 * other waits throw AjaxConditionException.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.utils.AjaxConditionException;

import org.testng.Assert;
import org.testng.annotations.Test;

public class AjaxConditionTimeoutTest {

	/**
	 * Holds at its n-th check (never for 0); counts checks and cancels; no pause between checks.
	 */
	static class Counting extends AjaxCondition {
		/**
		 * checks counts eval calls and cancels counts cancel calls; holdsAt 0 never matches
		 * because checks is incremented before the compare, so the first compare is already 1.
		 */
		int checks, cancels, holdsAt;

		Counting(int holdsAt) {
			this.holdsAt = holdsAt;
		}

		protected boolean eval() {
			// Pre-increment: with holdsAt 3 the checks go 1 false, 2 false, 3 true.
			return ++checks == holdsAt;
		}

		protected String errorMessage() {
			return "never held";
		}

		protected void cancel() {
			cancels++;
		}

		/**
		 * Empty override, so the timed loops run their checks without real pauses.
		 */
		protected void waitSecond() {
		}

		/** Waits (timed, or untimed for a negative timeout), expects the timeout, returns [checks, cancels]. */
		int[] timesOut(long seconds) {
			try {
				// A negative argument selects the no-argument wait, which takes its limit from the
				// static ajax wait.
				boolean held = seconds < 0 ? waitForResponse() : waitForResponse(seconds);
				// Reaching this line means the wait returned normally; the message carries what it
				// returned.
				Assert.fail("held: " + held);
			} catch (AjaxConditionException e) {
				Assert.assertEquals(e.getMessage(), "never held");
			}
			return new int[] { checks, cancels };
		}
	}

	@Test
	public void timedWaitChecksOncePerSecondUpToThirtyElseFifteenAndCancels() {
		Counting third = new Counting(3);
		Assert.assertTrue(third.waitForResponse(5));
		Assert.assertEquals(new int[] { third.checks, third.cancels }, new int[] { 3, 1 });
		// Thirty seconds allows thirty checks, but thirty-one is expected to fall back to fifteen
		// checks, and a zero timeout makes no check at all even though the first check would hold.
		Assert.assertEquals(new Counting(0).timesOut(30), new int[] { 30, 1 });
		Assert.assertEquals(new Counting(0).timesOut(31), new int[] { 15, 1 });
		Assert.assertEquals(new Counting(1).timesOut(0), new int[] { 0, 1 });
	}

	@Test
	public void untimedWaitUsesAjaxWaitAndCancels() {
		// setAjaxWait is static, so the finally block puts 15 back and later tests never see the
		// value 4.
		AjaxCondition.setAjaxWait(4);
		try {
			Assert.assertEquals(new Counting(0).timesOut(-1), new int[] { 4, 1 });
		} finally {
			AjaxCondition.setAjaxWait(15);
		}
	}

	@Test
	public void waitWithoutExceptionAnswersFalseOnTimeout() {
		Assert.assertTrue(new Counting(1).waitWithoutException(60));
		Counting never = new Counting(0);
		// A one-second timeout allows a single check and returns false instead of throwing; cancel
		// still runs once.
		Assert.assertFalse(never.waitWithoutException(1));
		Assert.assertEquals(new int[] { never.checks, never.cancels }, new int[] { 1, 1 });
	}
}

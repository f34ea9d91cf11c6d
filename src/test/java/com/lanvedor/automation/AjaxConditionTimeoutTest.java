package com.lanvedor.automation;

import com.lanvedor.automation.utils.AjaxConditionException;

import org.testng.Assert;
import org.testng.annotations.Test;

public class AjaxConditionTimeoutTest {

	/**
	 * Holds from its n-th check on (never when n is 0), counting checks and cancels, without
	 * pausing between checks.
	 */
	static class Counting extends AjaxCondition {
		int checks, cancels;
		final int holdsFrom;

		Counting(int holdsFrom) {
			this.holdsFrom = holdsFrom;
		}

		@Override
		protected boolean eval() {
			return ++checks == holdsFrom;
		}

		@Override
		protected String errorMessage() {
			return "never held";
		}

		@Override
		protected void cancel() {
			cancels++;
		}

		@Override
		protected void waitSecond() {
		}
	}

	private static Counting timesOut(Counting condition, long seconds) {
		try {
			condition.waitForResponse(seconds);
			Assert.fail("no timeout");
		} catch (AjaxConditionException e) {
			Assert.assertEquals(e.getMessage(), "never held");
		}
		return condition;
	}

	@Test
	public void timedWaitChecksOncePerSecondUpToThirtyElseFifteenAndCancelsEitherWay() {
		Counting third = new Counting(3);
		Assert.assertTrue(third.waitForResponse(5));
		Assert.assertEquals(new int[] { third.checks, third.cancels }, new int[] { 3, 1 });
		Counting thirty = timesOut(new Counting(0), 30);
		Assert.assertEquals(new int[] { thirty.checks, thirty.cancels }, new int[] { 30, 1 });
		Assert.assertEquals(timesOut(new Counting(0), 31).checks, 15);
		Assert.assertEquals(timesOut(new Counting(1), 0).checks, 0);
	}

	@Test
	public void untimedWaitUsesAjaxWaitAndNeverCancels() {
		AjaxCondition.setAjaxWait(4);
		try {
			Counting never = new Counting(0);
			try {
				never.waitForResponse();
				Assert.fail("no timeout");
			} catch (AjaxConditionException e) {
				Assert.assertEquals(new int[] { never.checks, never.cancels }, new int[] { 4, 0 });
			}
		} finally {
			AjaxCondition.setAjaxWait(15);
		}
	}

	@Test
	public void waitWithoutExceptionAnswersFalseAfterTheTimeout() {
		Counting first = new Counting(1);
		Assert.assertTrue(first.waitWithoutException(60));
		Counting never = new Counting(0);
		Assert.assertFalse(never.waitWithoutException(1));
		Assert.assertEquals(new int[] { never.checks, never.cancels }, new int[] { 1, 1 });
	}
}

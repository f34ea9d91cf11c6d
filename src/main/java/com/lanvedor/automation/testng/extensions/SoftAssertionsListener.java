package com.lanvedor.automation.testng.extensions;

import com.lanvedor.automation.SoftAssert;

import java.util.List;

import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ITestResult;
import org.testng.Reporter;

/**
 * Fails a test that recorded SoftAssert failures once its method has run, so the other listeners
 * report it as failed with those failures as its cause.
 */
public class SoftAssertionsListener implements IInvokedMethodListener {

	@Override
	public void beforeInvocation(IInvokedMethod method, ITestResult testResult) {
	}

	@Override
	public void afterInvocation(IInvokedMethod method, ITestResult result) {
		if (!method.isTestMethod()) {
			return;
		}
		Reporter.setCurrentTestResult(result);
		List<Throwable> verificationFailures = SoftAssert.getVerificationFailures();
		if (verificationFailures.isEmpty()) {
			return;
		}
		result.setStatus(ITestResult.FAILURE);
		// TestNG has already filed the result among the passed tests; its totals and reports read
		// these maps.
		result.getTestContext().getPassedTests().removeResult(result);
		result.getTestContext().getFailedTests().addResult(result, method.getTestMethod());
		StringBuilder message = new StringBuilder("Soft assertions failed:");
		if (result.getThrowable() != null) {
			message.append("\n").append(result.getThrowable().getMessage());
		}
		for (Throwable failure : verificationFailures) {
			message.append("\n").append(failure.getMessage());
		}
		AssertionError error = new AssertionError(message.toString());
		error.setStackTrace(verificationFailures.get(verificationFailures.size() - 1).getStackTrace());
		result.setThrowable(error);
	}
}

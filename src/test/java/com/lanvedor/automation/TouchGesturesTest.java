/*
 * Checks that Action's single tap, double tap, long press and flick on a Locator each reach the
 * driver's TouchScreen, in that order. One dynamic proxy plays the touch-enabled driver, its touch
 * screen and the element it finds, and it records the name of every TouchScreen method called on
 * it.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.utils.TagAttributes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.HasInputDevices;
import org.openqa.selenium.interactions.HasTouchScreen;
import org.openqa.selenium.interactions.Locatable;
import org.openqa.selenium.interactions.TouchScreen;
import org.testng.Assert;
import org.testng.annotations.Test;

public class TouchGesturesTest {

	@Test
	public void gesturesReachTheDriversTouchScreen() {
		List<String> touches = new ArrayList<String>();
		// One object plays a touch-enabled driver, its touch screen and the element it finds.
		WebDriver driver = (WebDriver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebDriver.class,
				HasInputDevices.class, HasTouchScreen.class, TouchScreen.class, WebElement.class, Locatable.class },
				(proxy, method, args) -> {
					// Returning the proxy for findElement and getTouch makes the found element and
					// the touch screen the same recording object.
					if (method.getName().equals("findElement") || method.getName().equals("getTouch")) {
						return proxy;
					}
					// Any getLocation call gets a fixed non-null point.
					if (method.getName().equals("getLocation")) {
						return new Point(5, 7);
					}
					// Only methods declared by TouchScreen are recorded, so driver and element
					// calls stay out of the list.
					if (method.getDeclaringClass() == TouchScreen.class) {
						touches.add(method.getName());
					}
					return null;
				});
		Action action = new Action(driver);
		Locator button = new Locator("button", TagAttributes.ID);
		action.tapSingle(button);
		action.tapDouble(button);
		action.longPress(button);
		action.flick(button, 3);
		// Each gesture must produce exactly one TouchScreen call, in the order the gestures were
		// made.
		Assert.assertEquals(touches, Arrays.asList("singleTap", "doubleTap", "longPress", "flick"));
	}
}

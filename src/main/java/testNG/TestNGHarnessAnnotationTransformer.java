/*
 * Implements TestNG's IAnnotationTransformer hook, which TestNG calls with each test annotation
 * and its class, constructor or method before running.
 */
package testNG;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.testng.IAnnotationTransformer;
import org.testng.annotations.ITestAnnotation;

/**
 * Our own implementation of IAnnotationTransformer
 *
 */
public class TestNGHarnessAnnotationTransformer implements IAnnotationTransformer {

    @Override
    public void transform(ITestAnnotation annotation, Class testClass, Constructor testConstructor, Method testMethod) {
        // annotations are left unchanged
    }

}

/*
 * Runs one suite's tests on its own thread through TestRunner.runTests, so runBuild can run
 * several suites at once; exceptions are printed and end only this thread.
 */
package testNG;

/**
 * Thread that runs the tests of one config file
 */
public class ThreadController extends Thread {
    private String configFile = null;
    private String listenerPackage = null;
    public ThreadController(String configFile, String listenerPackage) {
        this.configFile = configFile;
        this.listenerPackage = listenerPackage;
    }
    public void run() {
        try {
            TestRunner.runTests(configFile, listenerPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

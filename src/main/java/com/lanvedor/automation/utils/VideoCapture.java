package com.lanvedor.automation.utils;

import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.Locator;
import com.lanvedor.automation.testng.extensions.WebDriverTestListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.WrapsDriver;
import org.openqa.selenium.remote.Augmenter;
import org.testng.ITestResult;
import org.testng.Reporter;

public class VideoCapture
{

    /**
     * If the property is missing, captures go under "/archive" at the file system root.
     */
    private static String seleniumCapturePath = FrameworkProperties.getProperty("project.build.directory", "").concat("/archive");

    /**
     * These static lists are shared by all instances and gather one entry per converted video
     * across tests for the HTML report. Index i pairs a video with its test name.
     */
    public static ArrayList<String> videoPaths = new ArrayList<String>();

    public static ArrayList<String> testCaseNameList = new ArrayList<String>();

    public List<Integer> imageWidth = new ArrayList<Integer>();

    public List<Integer> imageHeight = new ArrayList<Integer>();

    public List<Integer> xPostion = new ArrayList<Integer>();

    public List<Integer> yPosition = new ArrayList<Integer>();

    public ArrayList<String> screenShotFilePathList = new ArrayList<String>();

    public ArrayList<String> locatorNameList = new ArrayList<String>();

    private String finalLocator;

    /** The number a sweepstake project adds to the clone id, picked once for this capture. */
    private Integer sweepstakeFolderNumber;

    public TestContext getContext()
    {
        return TestContext.get();
    }

    public String getFinalLocator()
    {
        return finalLocator;
    }

    public void setFinalLocator(String inputFinalLocator)
    {
        // An empty string leaves the previous locator in place. A null argument throws
        // NullPointerException.
        if (!inputFinalLocator.equals(""))
        {
            this.finalLocator = inputFinalLocator;
        }
    }

    /**
     * Method that generates a folder name for storing images related to a test case. For sweepstake projects a random number,
     * the same on every call of this capture, is appended to the clone id.
     * 
     * @return : relative folder path for the test case images.
     */
    public String generateFolderNameForImageStorage()
    {
        StringBuilder sbFileName = new StringBuilder();
        String cloneID = (String) TestHarnessContext.get().get("cloneID");
        if (cloneID != null)
        {
            // Example: cloneID "c1", test "Login", retry 0 gives "/c1/Login_0/Images/", or
            // "/c1417/Login_0/Images/" for a sweepstake project.
            sbFileName.append("/");
            sbFileName.append(cloneID);
            if (FrameworkProperties.TEST_PROJECT_VALUE.contains("sweepstake"))
            {
                // The first call picks a number from 0 to 999 and later calls reuse it, so the frames,
                // the video and the delete of one sweepstake test all use the same folder.
                if (sweepstakeFolderNumber == null)
                {
                    sweepstakeFolderNumber = new Random().nextInt(1000);
                }
                sbFileName.append(sweepstakeFolderNumber);
            }
            sbFileName.append("/");
        }
        String testCaseName = getContext().get("TestCaseName").toString();
        sbFileName.append(testCaseName);
        sbFileName.append("_");
        sbFileName.append(WebDriverTestListener.retryCount);
        sbFileName.append("/Images/");
        return sbFileName.toString();
    }

    /**
     * Method used to create the folder and return the folder path used for storing video captures.
     * 
     * @return : path of the folder created.
     */
    public File captureFolderNameForImageStorage()
    {
        String folderName = seleniumCapturePath + generateFolderNameForImageStorage();
        StringBuilder sbDir = new StringBuilder(folderName);
        sbDir.append((folderName.endsWith(File.separator)) ? "" : File.separatorChar);
        File capturesFolder = new File(sbDir.toString());
        if (!capturesFolder.exists())
        {
            capturesFolder.mkdirs();
        }
        return capturesFolder;
    }

    /**
     * Method that captures a screenshot, stores it in the images folder and records its size and the locator position.
     * 
     * @param : x and y position of the locator and the locator name.
     */
    public void captureScreenShot(int x, int y, String locatorName)
    {

        try
        {
            int number = TestContext.get().getImageNumber();
            File capturesFolder = captureFolderNameForImageStorage();
            String screenshotFileName = "Img" + number + ".png";
            String screenshotFilePath = capturesFolder.getAbsolutePath() + File.separatorChar + screenshotFileName;
            // Augmenter gives a remote driver the TakesScreenshot interface used below.
            WebDriver driver = new Augmenter().augment(TestContext.get().getWebDriver());
            File tempFile = null;
            try
            {
                tempFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
                try
                {
                    FileUtils.copyFile(tempFile, new File(screenshotFilePath));
                    BufferedImage originalImage = ImageIO.read(new File(screenshotFilePath));
                    // The path, the locator name and the size/position entries are added together
                    // only after the copy and read succeed, so index j refers to the same
                    // screenshot in all of these lists.
                    screenShotFilePathList.add(screenshotFilePath);
                    locatorNameList.add(locatorName);
                    addImageWidthAndHeightAndLocatorPostions(originalImage, x, y);
                }
                catch (IOException e)
                {
                    System.out.println("Capturing screen shot execption .....");
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                System.out.println("Capturing screen shot execption .....");
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            System.out.println("Printing stacktrace ..");
            e.printStackTrace();
        }
    }

    /**
     * Add image width, height, x-postion and y-postion of each image of the locator.
     */
    public void addImageWidthAndHeightAndLocatorPostions(BufferedImage originalImage, int x, int y)
    {
        imageWidth.add(originalImage.getWidth());
        imageHeight.add(originalImage.getHeight());
        xPostion.add(x);
        yPosition.add(y);
    }

    /**
     * Get minimum image width to be cropped from all the images.
     */
    public int getMinImageWidth()
    {
        // Collections.min throws NoSuchElementException on an empty list, so at least one image
        // must be recorded first.
        int minWidth = Collections.min(imageWidth);
        return minWidth;
    }

    /**
     * Get minimum image height to be cropped from all the images, at most 700.
     */
    public int getMinImageHeight()
    {
        int minHeight = Collections.min(imageHeight);
        // Frames are capped at 700 px high.
        if (minHeight > 700)
        {
            minHeight = 700;
        }
        return minHeight;
    }

    /**
     * This method is used to capture screen shots with an highlighted border on the web element.
     */
    public void captureScreenShotWithHighlight(WebElement webElement, Locator locator)
    {
        String locatorName = locator.getErrormessage();
        // The location is taken before the border is added; it is the y value
        // cropAllImagesCapturedImageAndAttachSubtitles crops around.
        Point point = webElement.getLocation();
        int x = point.getX();
        int y = point.getY();

        WrapsDriver wrappedElement = (WrapsDriver) webElement;
        JavascriptExecutor driver = (JavascriptExecutor) wrappedElement.getWrappedDriver();
        // The style is read before it is changed so the element can be restored to it right after
        // the capture.
        String existingStyle = webElement.getAttribute("style");
        driver.executeScript("arguments[0].setAttribute('style', arguments[1]);", new Object[] { webElement, existingStyle + " color: #0000FF; border: 5px solid #0000FF;" });
        captureScreenShot(x, y, locatorName);
        driver.executeScript("arguments[0].setAttribute('style', arguments[1]);", new Object[] { webElement, existingStyle });
    }

    /**
     * Method that is used to delete the created Images folder of a test case.
     */
    public void deleteCreatedFolderOfImages()
    {
        File capturesFolderForImages = captureFolderNameForImageStorage();
        if (capturesFolderForImages.exists())
        {
            try
            {
                FileUtils.deleteDirectory(new File(capturesFolderForImages.getAbsolutePath()));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            System.out.println("Image path does not exists for deleting!!!!!!!");
        }
    }

    /**
     * Method that is used to create a video for the captured images using ffmpeg command and to delete the created images afterwards.
     * 
     * @return : file name of the video
     * 
     */
    public String convertImagesToVideoAndDeletedCreatedImages(ITestResult result, File capturesFolder, String baseFileName)
    {
        String videoFilePath;
        String videoFileName = "";
        try
        {
            videoFileName = baseFileName + ".ogg";
            videoFilePath = capturesFolder.getAbsolutePath() + File.separatorChar + videoFileName;
            File capturesFolderForImages = captureFolderNameForImageStorage();
            String imagesFilePath = capturesFolderForImages.getAbsolutePath();
            // Paths are passed as separate arguments so they are not interpreted by a shell
            Process process = Runtime.getRuntime().exec(new String[] { "/usr/bin/ffmpeg", "-r", "1/3", "-i", imagesFilePath + "/Img%d.png", "-crf", "15", videoFilePath });
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line = null;
            // Both streams are read to end of file, so the method returns only after ffmpeg has
            // closed them, before the images are deleted.
            while ((line = input.readLine()) != null)
                ;
            while ((line = error.readLine()) != null)
                ;
            videoPaths.add(videoFileName);
            testCaseNameList.add(result.getName() + "_" + WebDriverTestListener.retryCount);
            // The folder is derived again from the context, so test name and retry count must
            // still match the ones used when the images were written.
            deleteCreatedFolderOfImages();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return videoFileName;
    }

    /**
     * Method to create an html report containing the failed test case videos.
     * 
     * @param :path of the html file.
     */
    public void createFailedTestCaseVideosInHtml(String videoHtmlPath)
    {
        if (!videoPaths.isEmpty() || !testCaseNameList.isEmpty())
        {
            try
            {
                File file = new File(videoHtmlPath);
                // FileWriter without append replaces any earlier report at this path.
                BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                bw.write("<!DOCTYPE html>" + "<html>" + "<body>" + "<h2>Failed Test Case Videos</h2>"
                        + "<table border='20px solid black' style='width:300px;border:2px solid black;border-spacing:20px;padding:10px'><tr>");

                // The first row holds the videos, the second the names, matched by column. src is
                // the bare file name, so the HTML file must sit in the video folder for the links
                // to resolve.
                for (int i = 0; i < videoPaths.size(); i++)
                {
                    String videoFileName = videoPaths.get(i);
                    bw.write("<td> <video width='300' height='250' controls>" + " <source src='" + videoFileName + "'"
                            + " type='video/ogg'/>" + " </video> </td>");
                }
                bw.write("</tr><tr style = 'text-align:center'>");
                for (int i = 0; i < testCaseNameList.size(); i++)
                {
                    String testCaseName = testCaseNameList.get(i);
                    bw.write("<td><b>" + testCaseName + "</td>");
                }
                bw.write("</tr>");
                bw.write("</table>" + "</body>" + "</html>");
                bw.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method is used for scaling the font of the text to the width of the rectangle.
     * 
     * @param text
     *            text to be drawn
     * @param rect
     *            bounding rectangle
     * @param g
     *            graphics
     * @param pFont
     *            font
     * @return Font with scaled size
     */
    public Font scaleFont(String text, Rectangle rect, Graphics g, Font pFont)
    {
        float fontSize = (float) 2.0;
        Font font = g.getFont().deriveFont(fontSize);
        // Integer division truncates the ratio before it is multiplied. A rect width of 800 with
        // text width 200 gives 4 × 2 = 8. Text width 80 gives 800 / 100 × 2 = 16.
        int width = g.getFontMetrics(font).stringWidth(text);
        if (width > 100)
            fontSize = (rect.width / width) * fontSize;
        else
            fontSize = (rect.width / 100) * fontSize;
        return g.getFont().deriveFont(fontSize);
    }

    /**
     * Method used to crop the failed image into multiple images with subtitles added to them.
     * 
     * @param file
     *            - Failed image file
     * @param subtitle
     *            - Subtitle
     */
    public void cropFailedImageIntoMultipleImages(File file, String subtitle)
    {
        String screenshotFilePath = null;
        BufferedImage finalImage = null;
        String errorMessageSubtitle = null;
        try
        {
            BufferedImage originalImage = ImageIO.read(file);
            // Only width and height are added here, so these two lists can grow longer than the
            // path and position lists. In this class they are read only through getMinImageWidth
            // and getMinImageHeight.
            this.imageWidth.add(originalImage.getWidth());
            this.imageHeight.add(originalImage.getHeight());
            int imageWidth = originalImage.getWidth();
            int imageHeight = originalImage.getHeight();
            int minImageWidth = getMinImageWidth();
            int requiredImageWidth = minImageWidth;
            // This image's width was just added to the list, so the minimum never exceeds it and
            // the slices always use this image's full width.
            if (imageWidth > minImageWidth)
            {
                requiredImageWidth = imageWidth;
            }
            // Each step is one minimum height. For a 1500 px image and a 700 px minimum, slices
            // start at 0 and 700, and at i = 1400 the last slice is bottom-anchored at 800..1500.
            for (int i = 0; i <= imageHeight; i += getMinImageHeight())
            {
                int number = TestContext.get().getImageNumber();
                File capturesFolder = captureFolderNameForImageStorage();
                String screenshotFileName = "Img" + number + ".png";
                screenshotFilePath = capturesFolder.getAbsolutePath() + File.separatorChar + screenshotFileName;
                if ((i + getMinImageHeight()) < imageHeight)
                {
                    String subtitles = "Looking for : " + getFinalLocator();
                    BufferedImage croppedImage = originalImage.getSubimage(0, i, requiredImageWidth, getMinImageHeight());
                    ImageIO.write(attachSubtitles(croppedImage, subtitles, Color.BLACK), "png", new File(screenshotFilePath));
                }
                else
                {
                    finalImage = ImageIO.read(file);
                    // The file is read again because attachSubtitles drew the earlier bars into
                    // originalImage through the shared sub-image raster; a fresh copy keeps those
                    // bars out of this bottom slice, which can overlap the previous slice.
                    BufferedImage lastImage = finalImage.getSubimage(0, imageHeight - getMinImageHeight(), requiredImageWidth, getMinImageHeight());
                    // Removes anything between "<" and ">" from the message, so no markup is drawn
                    // into the subtitle.
                    errorMessageSubtitle = "Error : " + subtitle.replaceAll("\\<.*?>", "");
                    ImageIO.write(attachSubtitles(lastImage, errorMessageSubtitle, Color.RED), "png", new File(screenshotFilePath));
                }
            }
        }
        catch (IOException e)
        {
            Reporter.log("Exception in video capture while cropping failed image into multiple images", true);
            e.printStackTrace();
        }
    }

    /**
     * Method used to add subtitle to an image
     * 
     * Creates a graphics brush that will draw onto the image and draws the subtitle in a bordered bar at the bottom of the image
     * 
     * @param img
     *            - image
     * @return Image.
     */
    public BufferedImage attachSubtitles(BufferedImage img, String subtitle, Color subtitleColour)
    {

        int imageHeight = img.getHeight();
        int imageWidth = img.getWidth();

        // Creates a graphics brush that will draw onto the image
        Graphics2D g = img.createGraphics();

        g.setColor(Color.LIGHT_GRAY);

        // The bar is 25 px high at the bottom of the image. The text baseline sits 5 px above the
        // bottom edge, 20 px from the left.
        Rectangle r = new Rectangle(0, imageHeight - 25, imageWidth, 25);

        g.fill(r);

        g.setColor(subtitleColour);
        // Draws the title near the bottom of the image
        g.setFont(scaleFont(subtitle, r, g, g.getFont().deriveFont(50f)));

        g.drawString(subtitle, 20, imageHeight - 5);

        //Adding borders
        g.setColor(Color.ORANGE);
        g.fillRect(0, imageHeight - 25, 2, 25);
        g.fillRect(0, imageHeight - 25, imageWidth, 2);
        g.fillRect((imageWidth - 2), imageHeight - 25, 2, 25);
        g.fillRect(0, imageHeight - 2, imageWidth, 2);

        // Gets rid of the graphics brush to save memory (if you
        // dont dispose it you may eventually run out of memory).
        g.dispose();

        // The same image object is returned with the subtitle drawn into its pixels. For a
        // sub-image, this also changes the parent image.
        return img;
    }

    /**
     * Method to crop all captured images and attach subtitles to them, overwriting the images in their locations.
     */
    public void cropAllImagesCapturedImageAndAttachSubtitles()
    {
        BufferedImage croppedImage;
        try
        {
            for (int j = 0; j < screenShotFilePathList.size(); j++)
            {
                BufferedImage originalImage = ImageIO.read(new File(screenShotFilePathList.get(j)));
                int minImageWidth = getMinImageWidth();
                int minImageHeight = getMinImageHeight();
                int z = 0;
                int bufferHeight = 50;

                // When y equals the minimum height, neither branch runs and z stays 0. Otherwise
                // the crop starts 50 px above the element, so the element lands near the top of
                // the frame.
                if (yPosition.get(j) < minImageHeight)
                {
                    z = 0;
                }
                if (yPosition.get(j) > minImageHeight)
                {
                    z = yPosition.get(j) - bufferHeight;
                }
                if (z + minImageHeight < originalImage.getHeight())
                {
                    // Every frame is cut to the smallest width and capped height, so all frames
                    // have the same size. The file is overwritten in place.
                    croppedImage = originalImage.getSubimage(0, z, minImageWidth, minImageHeight);
                    String subtitle = "Click on : " + locatorNameList.get(j);
                    ImageIO.write(attachSubtitles(croppedImage, subtitle, Color.BLUE), "png", new File(screenShotFilePathList.get(j)));
                }
                else
                {
                    croppedImage = originalImage.getSubimage(0, originalImage.getHeight() - minImageHeight, minImageWidth, minImageHeight);
                    String subtitle = "Click on : " + locatorNameList.get(j);
                    ImageIO.write(attachSubtitles(croppedImage, subtitle, Color.BLUE), "png", new File(screenShotFilePathList.get(j)));
                }
            }
        }
        catch (IOException e)
        {
            Reporter.log("Video capture failed. Exception while cropping images and adding subtitles.", true);
            e.printStackTrace();
        }
    }
}

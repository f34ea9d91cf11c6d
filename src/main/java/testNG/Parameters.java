package testNG;

import java.util.ArrayList;

/**
 * Class to hold various string lists to be passed as parameters.
 *
 */
public class Parameters {
    /**
     * Each instance starts with empty lists that callers fill directly.
     */
    public ArrayList<String> cloneIds = new ArrayList<String>();
    public ArrayList<String> hostNames = new ArrayList<String>();
}

/*
 * Loads YAML and JSON test data from classpath resources, and reads plain files for text lookup
 * and a shutdown trigger. All YAML loading goes through loadYaml, which appends .yaml to the name.
 * readAll and readMap cast its result to a list or a map. The dataProvider variants turn lists or
 * map values into arrays with one single-column row per item. The static block fixes the trigger
 * file path once, by operating system, before verifyShutDownRequested checks it.
 */
package com.lanvedor.automation.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.yaml.snakeyaml.Yaml;

/**
 * Read desired data from YAML files.
 * 
 * @param <T> defined in <code>T</code> will be returned from the read function,<br/>
 */
public class DataReader<T> {
	
	private static final String JSONEXTENTION = ".json";
	private static final String EXTENTION = ".yaml";

	public List<T> readAll(String fileName) {
		// The YAML must have a sequence at its top level; a top-level mapping fails this cast with
		// a ClassCastException.
		return (List<T>) loadYaml(fileName);
	}

	/**
	 * Errors while opening or parsing are printed and rethrown as a RuntimeException naming the
	 * file with its extension.
	 */
	private Object loadYaml(String fileName) {
		InputStream is = null;
		try {
			is = DataReader.class.getClassLoader().getResource(fileName + EXTENTION) != null ? DataReader.class.getClassLoader().getResource(fileName + EXTENTION).openStream() : null;
			return new Yaml().load(is);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("[ERROR] UNABLE TO LOAD REQUESTED YAML file: <<< " + fileName + EXTENTION + " >>>");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public T read(String fileName) {
		// Returns only the first entry of the YAML sequence; an empty sequence throws
		// IndexOutOfBoundsException.
		return readAll(fileName).get(0);
	}

	public Object[][] dataProvider(String dataFileName) {

		return this.dataProvider(readAll(dataFileName));
	}

	/**
	 * For three items the result is a 3x1 array, {{a},{b},{c}}, in the collection's iteration
	 * order.
	 */
	private Object[][] dataProvider(Collection<T> data) {
		Object[][] obj = new Object[data.size()][];
		int i = 0;
		for (T eachData : data) {
			obj[i++] = new Object[] { eachData };
		}
		return obj;
	}

	public Map<String, T> readMap(String fileName) {
		return (Map<String, T>) loadYaml(fileName);
	}

	public T find(String file, String key) {

		// A fresh reader reloads the file on every call, so nothing is cached between lookups.
		T t = new DataReader<T>().readMap(file).get(key);
		if (t == null)
			throw new DataNotFoundException("Unable to find '" + key + "' in '" + file + "'");
		return t;
	}

	public Collection<T> getAllValues(String file) {
		return readMap(file).values();
	}

	public Object[][] dataProvider(String fileName, String key) {

		// The value under the key must itself be a YAML list; each of its elements becomes its own
		// one-column row.
		List list = (List) new DataReader().find(fileName, key);
		Object[][] obj = new Object[list.size()][];

		for (int i = 0, j = list.size(); i < j; i++) {
			obj[i] = new Object[] { list.get(i) };
		}

		return obj;
	}

	public Object[][] dataProviderMap(String dataFileName) {

		return this.dataProvider(readMap(dataFileName).values());
	}
	
	/**
	 * Returns the first line containing the text, or No Result when no line matches or reading
	 * fails.
	 */
	public String findTextInFile(String textToSearchFor,String fileName){
		String noResult = "No Result";
		FileInputStream fstream = null;
		
		try {
			fstream = new FileInputStream(fileName);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			String strLine;
			//Read File Line By Line
			while ((strLine = br.readLine()) != null)   {
			  if(strLine.contains(textToSearchFor))
			  {
				  return strLine;				  
			  }
			}
			//Close the input stream
			in.close();
			
			
		} catch (Exception e) {//Catch exception if any
			System.err.println("Error: " + e.getMessage());
			
		} finally {
			// Closing the file stream here also covers the early return on a match, which skips
			// in.close().
			IOUtils.closeQuietly(fstream);
		}
		
		return noResult;
		
	}
	
	static String configFileLocation = null;
    static {
        // The path is chosen once at class load: a backslash-joined path under the Windows config
        // location when os.name contains windows, otherwise one under the other config location.
        String nameOS = "os.name";
        String currentOperatinSystem = System.getProperty(nameOS);
        if (currentOperatinSystem.toLowerCase().contains("windows")) {
        	configFileLocation = HarnessConstants.CONFIG_LOCATION_WIN + "\\shutdowntrigger.txt";
        }
        else{
        	configFileLocation = HarnessConstants.CONFIG_LOCATION_OTHER+ File.separator+"/shutdowntrigger.txt";
        }
}
    
    
 // A shutdown is requested when the trigger file exists, except during trickle tests
 public static boolean verifyShutDownRequested()
     throws ParseException, IOException
 {
	
     File f = new File(configFileLocation);
     if (f.exists())
     {
    	 if(TestHarnessProperties.IS_TRICKLE_TEST)
    			 return false;
    	 else
    		 return true;
     }
     
	return false;

     
 }

 
 /**
  * Uses its parameter, not the static trigger path. Lines are concatenated with no separators, so
  * a file with lines a and b gives ab; a missing file returns null instead of throwing.
  */
 public static String readFromFile(String configFileLocation) throws IOException {
		
		File file = new File(configFileLocation);
		String environment = null;
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			try {
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();

				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}

				environment = sb.toString();
			} finally {
				br.close();
			}
		} catch (FileNotFoundException fe) {
		}
		return environment;
	}
 
 public JsonObject readJSON(String fileName){
 	
 	Gson gson = new Gson();
 	
 	// The resource name gets .json appended, and the parsed top level must be a JSON object.
 	InputStream is = DataReader.class.getClassLoader().getResourceAsStream(fileName+ JSONEXTENTION) ;
 	BufferedReader reader=new BufferedReader(new InputStreamReader(is));
 	JsonObject json=gson.fromJson(reader, JsonObject.class);
 	IOUtils.closeQuietly(reader);
 	
 	return json;
 	
 }
}

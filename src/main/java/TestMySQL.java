/*
 * An entry point whose main method does nothing and returns at once.
 */
import com.lanvedor.automation.exception.OMSPersistenceException;

public class TestMySQL {

    public static void main(String[] arg) throws OMSPersistenceException{
	}
}

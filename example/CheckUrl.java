import com.zoho.lpzc.antispam.url.processor.URLSpamProcessor;
import com.zoho.lpzc.antispam.url.validator.SafeUrlValidator;

/**
 * Prints the validation result and the pattern report of each link given as an argument.
 */
public class CheckUrl {

    /**
     * Any exception thrown for one link ends the run, so the links after it are not checked.
     */
    public static void main(String[] args) throws Exception {
        for(String link : args) {
            System.out.println(link);
            System.out.println("  " + SafeUrlValidator.getUrlValidationResult(link));
            System.out.println("  " + URLSpamProcessor.getInstance(link).urlSpamPatternProcessor());
        }
    }
}

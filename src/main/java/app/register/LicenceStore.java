/*
 * Reads and writes the licence file and works out a licence's status. The file holds name=value
 * lines (start, edition, key, activation) and lives in the user's home directory.
 */
package app.register;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Properties;

/**
 * Storage of the licence.
 */
final class LicenceStore
{
    /**
     * Length of the evaluation period, in days from the first run.
     */
    static final int EVALUATION_DAYS = 30;

    /**
     * Read the licence of the given product from ".name.licence" (the name in lower case). Without
     * a file the evaluation starts today; it is recorded when the licence is first written. A
     * file that cannot be read or holds no valid start date leaves no evaluation running.
     */
    static Licence read(String productName)
    {
        Licence licence = new Licence();
        String dir = System.getProperty("user.home");
        licence.file = new File(dir, "." + productName.toLowerCase() + ".licence");
        if (!licence.file.exists())
        {
            licence.start = LocalDate.now();
            return licence;
        }
        Properties values = new Properties();
        try (Reader reader = Files.newBufferedReader(licence.file.toPath(), StandardCharsets.UTF_8))
        {
            values.load(reader);
            licence.key = values.getProperty("key");
            licence.activationCode = values.getProperty("activation");
            if (values.getProperty("edition") != null)
                licence.edition = Edition.valueOf(values.getProperty("edition"));
            licence.start = LocalDate.parse(values.getProperty("start"));
        }
        catch (IOException | RuntimeException ex)
        {
            // Unreadable file, unknown edition, or missing or bad start date: start stays null.
        }
        return licence;
    }

    /**
     * Work out the status and the file text of the licence. It is FULL only if both its key and
     * its activation code are valid codes, which none is; otherwise it is EVALUATION from the
     * start day for EVALUATION_DAYS days, and EXPIRED before and after that.
     */
    static void update(Licence licence)
    {
        LocalDate today = LocalDate.now();
        if (licence.key != null && licence.activationCode != null
                && RegistrationFrame.isValidCode(licence.key)
                && RegistrationFrame.isValidCode(licence.activationCode))
            licence.status = Licence.FULL;
        else if (licence.start != null && !today.isBefore(licence.start)
                && today.isBefore(licence.start.plusDays(EVALUATION_DAYS)))
            licence.status = Licence.EVALUATION;
        else
            licence.status = Licence.EXPIRED;
        StringBuilder text = new StringBuilder();
        append(text, "start", licence.start);
        append(text, "edition", licence.edition);
        append(text, "key", licence.key);
        append(text, "activation", licence.activationCode);
        licence.text = text.toString();
    }

    private static void append(StringBuilder text, String name, Object value)
    {
        if (value != null)
            text.append(name).append('=').append(value).append('\n');
    }

    /**
     * Write the licence text to its file. A failure is reported on the error stream; the licence
     * still applies to this run.
     */
    static void write(File file, String text)
    {
        try
        {
            Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        }
        catch (IOException ex)
        {
            System.err.println("Cannot write " + file + ": " + ex.getMessage());
        }
    }
}

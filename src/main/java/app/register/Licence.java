/*
 * The licence as read from its file: evaluation start, edition, key and activation code, the
 * values the registration window is collecting, and the status and file text that LicenceStore
 * works out from them.
 */
package app.register;

import java.io.File;
import java.time.LocalDate;

/**
 * Licence details of the product.
 */
class Licence
{
    /**
     * Status of a licence whose evaluation period is running.
     */
    static final int EVALUATION = 2;
    /**
     * Status of a licence whose evaluation period has ended and that holds no valid key.
     */
    static final int EXPIRED = 3;
    /**
     * Status of a full licence: a valid key with a valid activation code.
     */
    static final int FULL = 4;

    /**
     * The licence file.
     */
    File file;
    /**
     * First day of the evaluation; null if the file holds no valid start date.
     */
    LocalDate start;
    /**
     * Edition the key was bought as; null for an evaluation.
     */
    Edition edition;
    /**
     * Product key; null for an evaluation.
     */
    String key;
    /**
     * Activation code of the key on this computer; null for an evaluation.
     */
    String activationCode;
    /**
     * Key entered in the registration window, installed by completeActivation.
     */
    String newKey;
    /**
     * Activation code entered in the registration window, installed by completeActivation.
     */
    String newActivationCode;
    /**
     * One of EVALUATION, EXPIRED and FULL, as last worked out by LicenceStore.update.
     */
    int status;
    /**
     * Contents of the licence file, as last worked out by LicenceStore.update.
     */
    String text;

    /**
     * Set the edition the key was bought as.
     */
    void setEdition(Edition edition)
    {
        this.edition = edition;
    }
}

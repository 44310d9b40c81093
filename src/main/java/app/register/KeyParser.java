/*
 * Checks product keys and the key part of activation codes. Only the form of a key can be checked
 * here: the check of its content needs the maker's secret, which the project does not hold, so
 * every key is refused.
 */
package app.register;

/**
 * Parser of licence keys.
 */
final class KeyParser
{
    /**
     * Parse a key: two or more groups of four letters or digits joined by hyphens.
     *
     * @param key the key text
     * @param type the kind of key expected, for example 'd' for the key part of an activation code
     * @return the edition the key was issued for, or null if the key is not valid; always null
     */
    static Edition parse(String key, char type)
    {
        if (!key.matches("[A-Za-z0-9]{4}(-[A-Za-z0-9]{4})+"))
            return null;
        // A key of the right form would next be checked against its type with the maker's secret.
        // The project does not hold it, so no key can be verified and every key is refused.
        return null;
    }
}

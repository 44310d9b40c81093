package app.modbus;

/**
 * Parses the options of a value encoding.
 */
final class EncodingParser extends xml.ElementHandler
{
    /**
     * Each option defaults to false when its element is absent.
     */
    EncodingParser (EncodingModel model)
    {
        owner = model;
        littleEndian = false;
        wordRegisters = false;
        wordCount = false;
    }


    @Override
    public final xml.ElementHandler getChildHandler (String name)
    {
        if (name.equals ("littleendian"))
        {

            return new xml.BooleanElement (new LittleEndianSetter (this));
        }
        if (name.equals ("wordregisters"))
        {

            return new xml.BooleanElement (new WordRegistersSetter (this));
        }
        if (name.equals ("wordcount"))
        {

            return new xml.BooleanElement (new WordCountSetter (this));
        }
        return null;
    }


    /**
     * Runs after the child elements, so the setters have already filled in the three flags.
     */
    @Override
    public final void end (String data) throws uk.co.norrotec.util.ValueException
    {
        // Options are given only as child elements; any text content is rejected.
        if (!data.equals (""))
        {
            throw new uk.co.norrotec.util.ValueException ("Value not allowed");
        }

        // The encoding is replaced as a whole, then listeners are told with false.
        owner.encoding = new protocol.ValueEncoding (littleEndian, wordRegisters, wordCount);
        owner.listeners.fire (this, false);
    }

    /**
     * Represents the value of the "littleendian" option.
     */
    boolean littleEndian;

    /**
     * Represents the value of the "wordregisters" option.
     */
    boolean wordRegisters;

    /**
     * Represents the value of the "wordcount" option.
     */
    boolean wordCount;

    private EncodingModel owner;
}

/**
 * Holds a sound's format with either a file name or a frequency and length; each constructor sets
 * the fields it doesn't take to fixed defaults.
 */
class SoundData
 {
    public int nFormat;
    public String szSoundFileName;
    public int nFrequency;
    public int nLength;

    public SoundData(int nSoundFormat, int Frequency,int Length)
    {
        nFormat = nSoundFormat;
        // No file is given here, so the name gets the placeholder "nullfile" instead of staying
        // null.
        szSoundFileName = "nullfile";
        nFrequency = Frequency;
        nLength = Length;
    }

     public SoundData(int nSoundFormat, String SoundFileName)
    {
        nFormat = nSoundFormat;
        szSoundFileName = SoundFileName;
        // File-based sounds leave frequency and length at zero.
        nFrequency = 0;
        nLength = 0;
    }
}

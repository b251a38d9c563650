package in.pellalor.pgwrapper.model;

/**
 * The Interface BankInfo.
 */
public interface BankInfo {
	
    /**
     * Gets the banks name.
     *
     * @return the banks name
     */
    public String getBankName();

    /**
     * Gets the bank code.
     *
     * @return the bank code
     */
    public String getBankCode();
}

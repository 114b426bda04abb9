package jp.dranelix.app.base;

public class Constant
{
    /**
     * Package-private, so only classes in jp.dranelix.app.base can read it.
     */
    static final String LimitDate = "2021/10/01";
}

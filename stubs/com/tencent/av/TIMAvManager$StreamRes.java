// Stand-in for the live AV SDK push-stream result (com.tencent.av.TIMAvManager.StreamRes, named by the code
// as the top-level class TIMAvManager$StreamRes), not served by any registry. No AV runs here, so no stream
// is ever pushed and no result is made; the code only names the type.
package com.tencent.av;

/**
 * The result of starting a pushed live stream.
 */
public class TIMAvManager$StreamRes {
}

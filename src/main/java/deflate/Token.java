package deflate;

import rg.BitWriter;

/**
 * Represents an immutable token in a back-linked list of symbols and
 * literal runs.
 */
public abstract class Token {
  /**
   * Shared start of every chain. Its null prev ends the walk in ParsePath.encode.
   */
  public static final Token ROOT = new SymbolToken(null, 0, 0);
  /**
   * Only ROOT is given null here. The append methods always pass this.
   */
  public final Token prev;

  public Token(Token prev) {
    this.prev = prev;
  }

  /**
   * Returns a new token and leaves this one unchanged, so paths can share a common prefix. tc is
   * the bit cost that ParsePath charges.
   */
  public final Token appendSymbol(int symbol, int tc) {
    return new SymbolToken(this, symbol, tc);
  }

  /**
   * position is the index of the run's first byte in the buffer, and count is the run length.
   */
  public final Token appendRun(int position, int count) {
    return new RunToken(this, position, count);
  }

  public final Token getPrev() {
    return prev;
  }

  /**
   * @param bits A sequential bit-wise container for the encoded token to be written to
   * @param buffer The input bytes the tokens refer to
   */
  public abstract void writeTo(BitWriter bits, byte[] buffer);
}

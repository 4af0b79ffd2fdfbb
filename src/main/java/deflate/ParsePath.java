package deflate;

import rg.BitWriter;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Represents the cumulative state of all the tokens generated so far.
 */
public final class ParsePath {
  /**
   * Starting path: only Token.ROOT, state 0, no pending literals and a cost of zero bits.
   */
  public static final ParsePath START = new ParsePath(Token.ROOT, 0, 0, 0);
  public final Token tail;
  /**
   * Row index into DeflateTables.TRANSITIONS and SYMBOL_CODES, and into STATE_NAMES.
   */
  public final int state;
  /** The number of literal bytes pending since the last flush. */
  public final int bytes;
  /**
   * Running bit cost of every token so far, pending literals included.
   */
  public final int bits;

  public ParsePath(Token tail, int state, int bytes, int bits) {
    this.tail = tail;
    this.state = state;
    this.bytes = bytes;
    this.bits = bits;
  }

  /**
   * Literals are only counted here. One run token is added later, by flushLiterals. From states 2
   * or 4 a transition symbol to state 0 is added first.
   */
  public ParsePath addLiteral(int position) {
    int stateTmp = this.state;
    Token tokenTmp = this.tail;
    int bitsTmp = this.bits;
    // Switch to literal mode.
    if (stateTmp == 4 || stateTmp == 2) {
      int tableData = DeflateTables.TRANSITIONS[stateTmp][0];
      // The upper 16 bits of a TRANSITIONS entry hold the bit cost, and the lower 16 bits the
      // symbol.
      int tcAdded = tableData >> Short.SIZE;
      tokenTmp = tokenTmp.appendSymbol(tableData & 0xFFFF, tcAdded);
      bitsTmp += tcAdded;
      stateTmp = 0;
    }
    // The 1st and 32nd pending bytes each cost 10 extra bits, and the 63rd costs 1 extra. A
    // 32-byte run costs 18 + 30*8 + 18 = 276 bits.
    int bitsAdded = bytes == 0 || bytes == 31 ? 8 + 10
        : bytes == 62 ? 8 + 1 : 8;
    ParsePath path = new ParsePath(tokenTmp, stateTmp, bytes + 1,
        bitsTmp + bitsAdded);
    // Force a flush once the pending literal run reaches 2078 bytes.
    return (path.bytes == 2078) ? path.flushLiterals(position + 1) : path;
  }

  /**
   * position is one past the last pending literal, so the run starts at position - bytes. bits
   * stays unchanged because addLiteral has already charged the literals.
   */
  public ParsePath flushLiterals(int position) {
    if (bytes == 0) {
      return this;
    }
    Token afterFlush = tail.appendRun(position - bytes, bytes);
    return new ParsePath(afterFlush, state, 0, bits);
  }

  public int getBytes() {
    return bytes;
  }

  public int getBits() {
    return bits;
  }

  public int getState() {
    return state;
  }

  /**
   * True when this path, moved into other's state, costs no more bits than other.
   */
  public boolean reachesWithin(ParsePath other) {
    int totalBits = bits + (DeflateTables.TRANSITIONS[state][
        other.state] >> Short.SIZE);
    if (other.bytes > 0 && (bytes == 0 || bytes > other.bytes)) {
      // Extra 10 bits when the other path has pending literals that this
      // one lacks or exceeds.
      totalBits += 10;
    }
    return totalBits <= other.bits;
  }

  /**
   * lengthOrDistance is both the target state and the TRANSITIONS column. A transition symbol is
   * added only when it differs from the current state.
   */
  public ParsePath addMatch(int lengthOrDistance, int symbol) {
    int tcAdded = 0;
    int bitsTmp = bits;
    Token tokenTmp = tail;
    int stateTmp = state;
    // Add transition Token necessary to move to the appropriate state.
    if (lengthOrDistance != stateTmp) {
      int tableData = DeflateTables.TRANSITIONS[stateTmp][lengthOrDistance];
      int tcAdded2 = tableData >> Short.SIZE;
      tokenTmp = tokenTmp.appendSymbol(tableData & 0xFFFF, tcAdded2);
      bitsTmp += tcAdded2;
    }
    // State 2 takes 4-bit symbols, the other states 5-bit ones.
    tcAdded = lengthOrDistance == 2 ? 4 : 5;
    tokenTmp = tokenTmp.appendSymbol(symbol, tcAdded);
    return new ParsePath(tokenTmp, lengthOrDistance, 0, bitsTmp + tcAdded);
  }

  /**
   * Stays in the current state and adds a 4- or 5-bit symbol plus a 5-bit count. That is 9 bits in
   * state 2 and 10 bits otherwise.
   */
  public ParsePath addRepeat(int symbol, int count) {
    int tcTmp = state == 2 ? 4 : 5;
    Token tokenTmp = tail.appendSymbol(DeflateTables.SYMBOL_CODES
        [state][symbol], tcTmp).appendSymbol(count, 5);
    return new ParsePath(tokenTmp, state, 0, bits + tcTmp + 5);
  }

  /**
   * buffer.length ends the final literal run. The backward walk includes Token.ROOT, whose prev is
   * null.
   */
  public BitWriter encode(byte[] buffer) {
    // Flush any pending literal run, and then reverse the order of
    // all the Tokens (since the structure is a back-linked list).
    ParsePath flushed = flushLiterals(buffer.length);
    // addFirst reverses the back-linked chain into write order.
    Deque<Token> tokens = new LinkedList<Token>();
    for (Token t = flushed.tail; t != null; t = t.getPrev()) {
      tokens.addFirst(t);
    }
    BitWriter bits = new BitWriter();
    for (Token t : tokens) {
      t.writeTo(bits, buffer);
    }
    return bits;
  }

  @Override public String toString() {
    return String.format("%s bits=%d bytes=%d", DeflateTables.STATE_NAMES[state], bits, bytes);
  }
}

/*
 * Derives an eight-character code from a product number, version and user name, and checks a
 * supplied code against it. generateCode upper-cases and joins the three inputs, then folds every
 * character through eight chained long accumulators. It turns the first four accumulators into
 * letters and the last four into digits. verify stores that result in the code field before
 * comparing.
 */
package com.velvevo.util;

public final class CodeVerifier {

	private String code;

	public CodeVerifier() {
		code = "";
	}

	private void generateCode(String productNum, String productVers,
			String userName) {

		String productVart = "";

		/* convert the various codes to upper case */
		productNum = productNum.toUpperCase();
		productVers = productVers.toUpperCase();
		userName = userName.toUpperCase();

		String temp = "";
		temp += productVart + productNum;
		temp += productVers;
		temp += userName;

		char[] sequence = new char[temp.length()];
		sequence = temp.toCharArray();

		long[] seed = new long[8];

		int seq_len = sequence.length;

		for (int i = 0; i < 8; i++)
			seed[i] = 0;

		// Each character updates seed[0] to seed[7] in turn, adding the previous accumulator
		// modulo 359 into the next one. seed[7] feeds back into seed[0], so every character
		// affects all eight values.
		for (int i = 0; i < seq_len; i++) {
			seed[0] += (sequence[i] + 17);
			seed[1] += (seed[0] % 359);
			seed[1] += (sequence[i] + 19);
			seed[2] += (seed[1] % 359);
			seed[2] += (sequence[i] + 23);
			seed[3] += (seed[2] % 359);
			seed[3] += (sequence[i] + 53);
			seed[4] += (seed[3] % 359);
			seed[4] += (sequence[i] + 67);
			seed[5] += (seed[4] % 359);
			seed[5] += (sequence[i] + 79);
			seed[6] += (seed[5] % 359);
			seed[6] += (sequence[i] + 91);
			seed[7] += (seed[6] % 359);
			seed[7] += (sequence[i] + 101);
			seed[0] += (seed[7] % 359);
		}

		char[] code_seq = new char[8];

		// For example, seed[0] % 26 == 2 gives (char) 67, which is 'C', while seed[4] % 10 == 7
		// gives '7'.
		for (int i = 0; i < 4; i++)
			code_seq[i] = (char) (65 + seed[i] % 26);
		for (int i = 4; i < 8; i++)
			code_seq[i] = (char) (48 + seed[i] % 10);

		code = new String(code_seq);
	}

	public final boolean verify(String productNum, String productVers,
			String userName, String code) {
		generateCode(productNum, productVers, userName);
		// The comparison ignores case, so "abcd1234" matches "ABCD1234", and a null code gives
		// false.
		return this.code.equalsIgnoreCase(code);
	}
}

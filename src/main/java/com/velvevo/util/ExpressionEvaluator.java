/*
 * Evaluates a postfix token formula once for each character of a text, carrying the result
 * forward, and returns it as a five-digit string. An operator token pops two stack entries and
 * pushes the result. "i" pushes the character index, "c" pushes the character code and "key"
 * pushes the value carried from the previous character. Any other token is pushed as a literal.
 * After each pass the popped top of the stack becomes the carried value.
 */
package com.velvevo.util;

import java.util.Stack;

public final class ExpressionEvaluator {
	public static final String[] OPERATORS = {
		"+",
		"-",
		"*",
		"/",
		"%",
		"&",
		"|",
		">>",
		"<<",
		"==",
		">=",
		"<=",
		">",
		"<"};

	private static boolean isOperator(String token) {
		for (int i = 0; i < OPERATORS.length; i++) {
			if (OPERATORS[i].equals(token))
				return true;
		}
		return false;
	}

	/**
	 * Operands are parsed as ints, so non-numeric text throws NumberFormatException, and "/" or
	 * "%" with a zero second operand throws ArithmeticException. Comparisons yield "1" or "0".
	 */
	private static String applyOperator(String operator, String operand1, String operand2) {
		int numResult = 0;

		int num1 = Integer.parseInt(operand1);
		int num2 = Integer.parseInt(operand2);

		if (operator.equals("+"))
			numResult = num1 + num2;
		else if (operator.equals("-"))
			numResult = num1 - num2;
		else if (operator.equals("*"))
			numResult = num1 * num2;
		else if (operator.equals("/"))
			numResult = num1 / num2;
		else if (operator.equals("%"))
			numResult = num1 % num2;
		else if (operator.equals("&"))
			numResult = num1 & num2;
		else if (operator.equals("|"))
			numResult = num1 | num2;
		else if (operator.equals(">>"))
			numResult = num1 >> num2;
		else if (operator.equals("<<"))
			numResult = num1 << num2;
		else if (operator.equals("=="))
			return (num1 == num2) ? "1" : "0";
		else if (operator.equals(">="))
			return (num1 >= num2) ? "1" : "0";
		else if (operator.equals("<="))
			return (num1 <= num2) ? "1" : "0";
		else if (operator.equals(">"))
			return (num1 > num2) ? "1" : "0";
		else if (operator.equals("<"))
			return (num1 < num2) ? "1" : "0";
		else 
			throw new RuntimeException("Unknown operator: " + operator);

		return String.valueOf(numResult);
	}

	public static String evaluate(String text, String[] expr) {
		String s;
		Stack tstack = new Stack();

		int num = 0;
        int len = text.length();
		int textLength = len;
		// Longer texts keep only their first and last five characters, so "ABCDEFGHIJKL" becomes
		// "ABCDEHIJKL".
		if(len > 10) {
            text = text.substring(0, 5) + text.substring(len - 5);
			textLength = text.length();
		}
         
		for (int i = 0; i < textLength; i++) {
			char ch = text.charAt(i);

			for (int j = 0; j < expr.length; j++) {
				String token = expr[j];
				if (isOperator(token)) {
					// The right operand was pushed last, so it is popped first: "7", "3", "-"
					// gives 4.
					String operand2 = (String) tstack.pop();
					String operand1 = (String) tstack.pop();
					String result = applyOperator(token, operand1, operand2);
					tstack.push(result);
				} else if (token.equals("i")) {
					tstack.push(String.valueOf(i));
				} else if (token.equals("c")) {
					tstack.push(String.valueOf((int) ch));
				} else if (token.equals("key")) {
					tstack.push(String.valueOf(num));
				} else {
					tstack.push(token);
				}
			}

			num = Integer.parseInt((String) tstack.pop());
		}

		s = String.valueOf(num);

		// Cut and padding
        len = s.length();
        // Results are left-padded or cut to their last five digits, so 42 becomes "00042" and
        // 1234567 becomes "34567".
        if(len<5) {
            for(int i=0; i<5-len; i++) s = "0" + s;
        } else if(len>5) {
            s = s.substring(len-5);
        }
		return s;
	}

}

package wizard.node;

import wizard.rule.Rule;

/**
 * What the dictionary views and the rule checker need from the program that holds the dictionary:
 * WizardApp implements it.
 */
public interface DictionaryManager {
	NodeDictionary getDictionary();
	int getTargetComplexity();
	Selection getTargetLanguage();
	void openRule(Rule rule);
}

package wizard.rule;

import com.ellelia.app.App;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.DictionaryManager;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.gui.RuleComponentUI;

/**
 * Visitor that sorts rule components by kind into the lists below while the rule is traversed;
 * getErrorMessages then runs the checks over those lists.
 */
public class RuleChecker extends RuleTraversal {
  protected Rule rule;

  public static final String INVALID_ID_MESSAGE =
      WizardConstants.get("invalid.id");
  public static final String INVALID_HEADER_MESSAGE =
      WizardConstants.get("invalid.header");

  public static final String strNotLegalField =
      WizardConstants.get("not.legal.field");
  public static final String strNode = WizardConstants.get("node");

  protected boolean requireID = false;

  protected Vector collectors = new Vector();
  protected Vector setComponents = new Vector();
  protected Vector outputs = new Vector();
  protected Vector queryComponents = new Vector();
  protected Vector errorMessages = new Vector();

  protected Vector irrelevant = new Vector();
  protected Vector labels = new Vector();
  protected Vector setOpNeedsOperand = new Vector();
  protected Vector setOpTypeMismatch = new Vector();
  protected Vector setOpInvalidOperand = new Vector();
  protected Vector emptyOutputs = new Vector();
  protected Vector outputsBetweenCollectorAndTrigger = new Vector();
  protected Vector collectorsWithInvalidTriggers = new Vector();
  protected Vector setRefComponents = new Vector();
  protected Vector compsWithInvalidSetRef = new Vector();
  protected Vector labelRefsWithIncompatibleTrigger = new Vector();
  protected Vector setsWithDuplicateLabels = new Vector();
  protected Vector setComponentsBetweenCollectorAndTrigger = new Vector();
  protected Vector incompatibleChildren = new Vector();

  protected Selection targetLanguage;

  public RuleChecker(Rule rule, DictionaryManager dictionaryManager)
  {
    this.rule = rule;

    // check if the rule's Code Target is codewizard;
    // such rules require an ID
    NodeDictionary dictionary = rule.getDictionary();
    // A rule without a dictionary never requires an ID.
    if(dictionary != null)
    {
      String codeTarget = dictionary.getCodeTarget();
      if(codeTarget != null && codeTarget.equals(WizardConstants.get("codewizard")))
        requireID = true;
    }

    // Without a dictionary manager a default Selection is built; invoke(Rule) and main always take
    // this path.
    if(dictionaryManager != null)
      targetLanguage = dictionaryManager.getTargetLanguage();
    else
      targetLanguage = new Selection(65535);
  }

  /**
   * Each component passed here is first taken as irrelevant and marked valid.
   * visit(OutputComponent) empties the list, so only components recorded after the last output
   * remain to be flagged.
   */
  protected boolean action(RuleComponent ruleComponent)
  {
    irrelevant.addElement(ruleComponent);
    setRuleComponentValid(ruleComponent, true);

    return true;
  }

  /**
   * Messages are compared with equals, so the same text from several checks or several calls is
   * listed once, in order of first appearance.
   */
  protected void addMessage(String message)
  {
    if(!errorMessages.contains(message))
      errorMessages.addElement(message);

    return;
  }

  /**
   * Any set component or output inside a collector's context flags both that component and the
   * collector; the collector is appended once per offender.
   */
  public void checkComponentsWithinCollectorContext()
  {
    int collectorsAndStops = 0;

    for(Enumeration en = collectors.elements(); en.hasMoreElements(); )
    {
      ++collectorsAndStops;
      CollectorComponent collectorComponent = (CollectorComponent)en.nextElement();

      // collect all of the components that occur between the
      // collector component and its trigger point
      Vector contextComponents = collectorContext(collectorComponent);

      // check if there are any set operators within this collecion of
      // components
      for(Enumeration en2 = contextComponents.elements();
              en2.hasMoreElements(); )
      {
        Object object = en2.nextElement();

        // is it a set operator
        if(object instanceof SetComponent)
        {
          setComponentsBetweenCollectorAndTrigger.addElement(object);
          collectorsWithInvalidTriggers.addElement(collectorComponent);
        }
        // is it an output
        else if(object instanceof OutputComponent)
        {
          outputsBetweenCollectorAndTrigger.addElement(object);
          collectorsWithInvalidTriggers.addElement(collectorComponent);
        }
      }
    }

    return;
  }

  public void checkEmptyOutputs()
  {
    for(Enumeration en = outputs.elements(); en.hasMoreElements(); )
    {
      OutputComponent outputComponent = (OutputComponent)en.nextElement();
      if(!outputComponent.hasOutput())
        emptyOutputs.addElement(outputComponent);
    }

    return;
  }

  /**
   * Resolves a label to the set component that defines it. An unknown label marks the referrer as
   * having an invalid operand. When that set has no trigger, the referrer is flagged as an
   * incompatible reference unless one of three things holds: it is the set's output(2), the set
   * has no logic component, or it is one of that logic component's queries (a detached trigger).
   */
  public void checkForCompatibleTrigger(String label,
    RuleComponent ruleComponent)
  {
    // find SetComponent whose label = operand
    SetComponentFinder finder = new SetComponentFinder(label);

    rule.accept(finder);
    SetComponent setComponent = finder.getFound();

    // if no set component found with this label
    if(setComponent == null)
      setOpInvalidOperand.addElement(ruleComponent);
    else
    {
      // get the trigger point for the set component
      RuleComponent triggerComponent = setComponent.getTriggerRuleComponent();

      // there is no trigger component
      if(triggerComponent == null)
      {
        // special case -- check if rule component is the
        // detached trigger of a collector
        if(ruleComponent != setComponent.getOutput(2)
          && setComponent.getLogicComponent() != null)
        {
          Vector queries = setComponent.getLogicComponent().getQueries();
          boolean isDetachedTrigger = false;
          if(queries != null)
          {
            // need to check through list of queries to verify
            // that we have a detached trigger
            for(Enumeration en = queries.elements(); en.hasMoreElements(); )
            {
              Query query = (Query)en.nextElement();
              if(query.getComponent() == ruleComponent)
              {
                isDetachedTrigger = true;
                break;
              }
            }
          }

          // if the name component isn't a detached
          // trigger, then flag it because it shouldn't
          // be a reference to an incompatible trigger
          if(!isDetachedTrigger)
            labelRefsWithIncompatibleTrigger.addElement(ruleComponent);
        }
        return;
      }

      // is the trigger component an ancestor of the rule component?
      for(RuleComponent comp = ruleComponent.getParent(); comp != null;
          comp = comp.getParent())
      {
        if(comp == triggerComponent)
          return;
      }

      // no ancestor matched, so the trigger is incompatible
      labelRefsWithIncompatibleTrigger.addElement(ruleComponent);
    }

    return;
  }

  /**
   * Collectors are added to setComponents as well, so collector labels and set-operator labels
   * share one namespace. Empty labels never count as duplicates, and getLabel must not return
   * null.
   */
  protected void checkForDuplicateLabels()
  {
    // check whether there are any duplicate labels used by
    // any set operators
    int size = setComponents.size();
    for(int i = 0; i < size - 1; ++i)
    {
      for(int j = i + 1; j < size; ++j)
      {
        SetComponent setComp_i = (SetComponent)setComponents.elementAt(i);
        SetComponent setComp_j = (SetComponent)setComponents.elementAt(j);

        if(setComp_i.getLabel().equals(setComp_j.getLabel()))
        {
          // check if this label is not already flagged as being
          // duplicated
          if(!setComp_i.getLabel().equals("")
            && !setsWithDuplicateLabels.contains(setComp_i))
          {
            setsWithDuplicateLabels.addElement(setComp_i);
            setsWithDuplicateLabels.addElement(setComp_j);
          }
        }
      }
    }

    return;
  }

  /**
   * LogicComponents are never flagged here; for any other component the parent's
   * isChildPropertyLegal decides. Messages are deduplicated by full text, so each offending
   * component normally gets its own line.
   */
  protected void checkForIncompatibleFields()
  {
    final String separator = ":";

    Enumeration en = queryComponents.elements();
    while(en.hasMoreElements())
    {
      PropertyComponent component = (PropertyComponent)en.nextElement();

      // The component may have no parent.
      PropertyComponent parent = component.getParent();
      if(parent != null &&
            // Can't be below a LogicComponent
            !(component instanceof LogicComponent) &&
            !parent.isChildPropertyLegal(component.getRelationship()))
      {
        incompatibleChildren.addElement(component);

        // The message is the component name, the not-legal text, then the nearest non-logic
        // ancestor, then the node word. That ancestor is written "name:value" for a named
        // NodeComponent and as its plain text otherwise. The climb casts, so every LogicComponent
        // must sit under a ParentPropertyComponent.
        StringBuffer buf = new StringBuffer();
        buf.append(component.getName());
        buf.append(" ");
        buf.append(strNotLegalField);
        buf.append(" ");

        // Move the parent past any LogicComponents
        // so that we can refer to the correct
        // "parent node"
        while(parent instanceof LogicComponent)
          parent = (ParentPropertyComponent)parent.getParent();

        // For nodes, first add the name then the value.
        String name = parent.getName();
        if(parent instanceof NodeComponent && name != null)
        {
          buf.append(name);
          buf.append(separator);
          buf.append(parent.toString());
        }
        else
          buf.append(parent.toString());
        buf.append(" ");
        buf.append(strNode);

        addMessage(buf.toString());
      }
    }

    return;
  }

  /**
   * Takes the referencing text from each output, string or number component and tries to resolve
   * it. The labels found are checked for a compatible trigger whether or not resolve threw.
   */
  public void checkInvalidSetRefs()
  {
    Enumeration en = setRefComponents.elements();
    while(en.hasMoreElements())
    {
      RuleComponent ruleComponent = (RuleComponent)en.nextElement();

      String setRef = null;
      if(ruleComponent instanceof OutputComponent)
        setRef = ((OutputComponent)ruleComponent).getBody();
      else if(ruleComponent instanceof StringComponent)
        setRef = ((StringComponent)ruleComponent).getExpression();
      else if(ruleComponent instanceof NumberComponent)
        setRef = ((NumberComponent)ruleComponent).getExpression();
      else
        App.firewall(WizardConstants.get("illegal.argument"));

      // attempt to resolve the set references in the
      // component
      SetReferenceValidator referenceValidator =
        new SetReferenceValidator(setRef, ruleComponent);
      try
      { referenceValidator.resolve(); }
      catch(SetReferenceException e)
      {
        // if unable to resolve the set references, then add the
        // component to the list of components with invalid references
        compsWithInvalidSetRef.addElement(ruleComponent);
      }

      // check each of the labels for validity. They might be invalid
      // if they've been deleted, or the triggers don't match
      for(Enumeration labelEnum = referenceValidator.getLabelsReferenced();
            labelEnum.hasMoreElements(); )
      {
        String label = (String)labelEnum.nextElement();
        checkForCompatibleTrigger(label, ruleComponent);
      }
    }

    return;
  }

  /**
   * Puts a set operator into one of four outcomes: no operand, an operand naming a label of the
   * wrong type, an operand naming nothing known, or, for a valid label only, the trigger check.
   * Each call traverses the whole rule again.
   */
  public void checkSetOp(SetOpComponent setOpComponent)
  {
    OperandRetriever operandRetriever = new OperandRetriever(setOpComponent);

    // retrieve all of the valid label operands within the rule
    rule.accept(operandRetriever);
    Vector operandLabels = operandRetriever.getLabels();

    // if the operand is null or empty, the set operator needs an
    // operand
    String operand = setOpComponent.getOperand();
    if(operand == null || operand.equals(""))
    {
      setOpNeedsOperand.addElement(setOpComponent);
      return;
    }

    // if the operand is not currently a part of the labels
    else if(!operandLabels.contains(operand))
    {
      // the operand isn't a valid label in the rule, so check
      // whether it is even a remotely valid operand (i.e. there is
      // a label, but the label is the wrong type)
      if(operandRetriever.getLabelsOfWrongType().contains(operand))
        setOpTypeMismatch.addElement(setOpComponent);

      // otherwise the reference name must simply be a field name or
      // is incorrect
      else
        setOpInvalidOperand.addElement(setOpComponent);
      return;
    }

    // need to check whether there is a common anchor between the
    // topmost component and the setop component
    checkForCompatibleTrigger(operand, setOpComponent);

    return;
  }

  /**
   * The anonymous traversal records ruleComp itself too; every copy of it is removed so the result
   * holds descendants only.
   */
  public Vector collectDescendents(RuleComponent ruleComp)
  {
    final Vector descendents = new Vector();
    ruleComp.accept
    (
      new RuleTraversal()
      {
        protected boolean action(RuleComponent ruleComponent)
        {
          descendents.addElement(ruleComponent);
          return true;
        }
      }
    );

    // otherwise the vector is going to have the top most rule component
    // placed into it, so we have to remove the top most/selected component
    // at the end
    while(descendents.contains(ruleComp))
      descendents.removeElement(ruleComp);

    return descendents;
  }

  /**
   * Only a LogicComponent parent gives ordered siblings here. Any other parent, or a component not
   * among its queries, yields an empty vector.
   */
  public Vector collectYoungerSiblings(RuleComponent ruleComp)
  {
    PropertyComponent property = ruleComp.getParent();

    // collect all of the components that appear after this one
    // within the parent logic component/property component
    boolean collect = false;
    Vector components = new Vector();
    if(property instanceof LogicComponent)
    {
      Vector queries = ((LogicComponent)property).getQueries();
      if(queries != null)
      {
        for(Enumeration en = queries.elements(); en.hasMoreElements(); )
        {
          Query element = (Query)en.nextElement();

          if(collect)
            components.addElement(element.getComponent());

          if(element.getComponent() == ruleComp)
            collect = true;
        }
      }
    }

    return components;
  }

  /**
   * Walks up from the collector's parent, one level per trigger point beyond the first, and
   * gathers everything in scope between the collector and its trigger. At each level it takes the
   * ancestor passed, that ancestor's set component with its descendants, an output attached to it,
   * and the younger siblings of the node just left with their descendants. A trigger point of 1
   * never enters the loop and gives an empty result; a trigger point of 3 climbs two levels.
   */
  public Vector collectorContext(CollectorComponent collectorComponent)
  {
    Vector components = new Vector();

    // collect all components until we reach the next
    // set operator
    int triggerPoint = collectorComponent.getTriggerPoint();
    RuleComponent triggerComponent = collectorComponent.getParent();

    // check if we have any triggers from the collector component to
    // the root component
    //
    // collect all of the components that show up between the
    // collector component and its trigger. this includes any sibling
    // components and descendents of the siblings as well
    for(int i = 1; i < triggerPoint; ++i)
    {
      PropertyComponent parent = triggerComponent.getParent();

      // special case
      // if the parent is an attached logic component, then we
      // need to increase the trigger ref count by one
      if(parent instanceof LogicComponent
              && ((LogicComponent)parent).isAttached())
      {
        // Raising the bound inside the loop stops an attached LogicComponent from counting as a
        // level, so a trigger point of 3 with one attached logic ancestor climbs three parents
        // instead of two.
        ++triggerPoint;
      }

      // if we go past the root without encountering a trigger, then
      // the collector has too many trigger points
      if(parent == null)
      {
        // Running out of parents before the trigger point is used up flags the collector itself,
        // not anything in its context.
        collectorsWithInvalidTriggers.addElement(collectorComponent);
        break;
      }
      components.addElement(parent);

      // check if the parent has a set op associated with it.
      // if it does, this must be part of the context, so collect all
      // of its descendents too and the set op itself
      Vector descendents = new Vector();
      if(parent.getSetComponent() != null)
      {
        // collect its descendents
        descendents = collectDescendents(parent.getSetComponent());

        // and finally the set component itself
        descendents.addElement(parent.getSetComponent());
      }

      // special case where we have a property component with
      // an output component attached
      if(parent instanceof ParentPropertyComponent)
      {
        OutputComponent outputComponent =
          ((ParentPropertyComponent)parent).getOutput();
        if(outputComponent != null)
          descendents.addElement(outputComponent);
      }

      // copy all of the descendents into the components set
      for(Enumeration en = descendents.elements();
          en.hasMoreElements(); )
      {
        components.addElement(en.nextElement());
      }

      // collect any younger siblings of the rule component
      Vector siblings = collectYoungerSiblings(triggerComponent);

      // collect the younger siblings and any descends of the
      // sibling components as well
      for(Enumeration en = siblings.elements(); en.hasMoreElements(); )
      {
        RuleComponent sibling = (RuleComponent)en.nextElement();
        components.addElement(sibling);

        Vector descendentsOfSibling = collectDescendents(sibling);

        for(Enumeration en2 = descendentsOfSibling.elements();
            en2.hasMoreElements(); )
        {
          components.addElement(en2.nextElement());
        }
      }

      triggerComponent = parent;
    }

    return components;
  }

  /**
   * The size, counting repeated entries, picks the key: zero adds nothing, one adds the singular
   * text, more add the plural.
   */
  protected void createErrorMessages(Vector components,
                                     String singularMessage,
                                     String pluralMessage)
  {
    switch(components.size())
    {
      case 0:
        break;
      case 1:
        addMessage(WizardConstants.get(singularMessage));
        break;
      default:
        addMessage(WizardConstants.get(pluralMessage));
        break;
    }

    return;
  }

  /**
   * Runs every check and turns the collected lists into messages and invalid marks. Each call
   * appends to the same lists again, so repeated calls make them grow. Messages stay unique only
   * because addMessage drops repeats. The lists are filled by the traversal in invoke, so without
   * it they are empty.
   */
  public Vector getErrorMessages()
  {
    // When both are missing, one combined message replaces the two separate ones.
    if(!isIDOk() && !isHeaderOk())
      addMessage(WizardConstants.get("header.id.needed"));
    else
    {
      if(!isIDOk())
        addMessage(INVALID_ID_MESSAGE);

      if(!isHeaderOk())
        addMessage(INVALID_HEADER_MESSAGE);
    }

    // These checks fill the lists read below, so they must run before any createErrorMessages
    // call.
    checkComponentsWithinCollectorContext();
    checkInvalidSetRefs();
    checkEmptyOutputs();
    checkForIncompatibleFields();
    checkForDuplicateLabels();

    // Several different schemes for mismatched operands
    // so that the user knows what the problem is.
    createErrorMessages(setOpNeedsOperand, "operator.needs.operand",
                        "operators.need.operands");
    invalidateSetOpOperands(setOpNeedsOperand);

    createErrorMessages(setOpTypeMismatch, "operator.has.type.mismatch.error",
                        "operators.have.type.mismatch.errors");
    invalidateSetOpOperands(setOpTypeMismatch);

    createErrorMessages(setOpInvalidOperand, "operator.has.invalid.operand",
                        "operators.have.invalid.operands");
    // Unlike the two lists above, an invalid operand also marks the whole component and its
    // descendants invalid.
    invalidateComponents(setOpInvalidOperand);
    invalidateSetOpOperands(setOpInvalidOperand);

    createErrorMessages(compsWithInvalidSetRef, "component.invalid.ref",
                        "components.invalid.ref");
    invalidateComponents(compsWithInvalidSetRef);

    createErrorMessages(labelRefsWithIncompatibleTrigger,
            "ref.component.w.incompatible.trigger",
            "refs.components.w.incompatible.triggers");
    invalidateSetOpOperands(labelRefsWithIncompatibleTrigger);
    invalidateComponents(labelRefsWithIncompatibleTrigger);

    createErrorMessages(setsWithDuplicateLabels,
                        "duplicate.labels.used", "duplicate.labels.used");
    invalidateComponents(setsWithDuplicateLabels);

    createErrorMessages(emptyOutputs, "output.w.no.message",
                        "outputs.w.no.messages");
    invalidateComponents(emptyOutputs);

    // checkForIncompatibleFields already added a detailed message for each of these, so only the
    // invalid mark is applied here.
    invalidateComponents(incompatibleChildren);

    if(hasNoOutput())
    {
      addMessage(WizardConstants.get("rule.needs.output.w.message"));
    }

    createErrorMessages(setComponentsBetweenCollectorAndTrigger,
                        "component.between.collector.and.trigger",
                        "components.between.collector.and.trigger");
    createErrorMessages(outputsBetweenCollectorAndTrigger,
                        "output.between.collector.and.trigger",
                        "outputs.between.collector.and.trigger");
    invalidateComponents(setComponentsBetweenCollectorAndTrigger);
    invalidateComponents(outputsBetweenCollectorAndTrigger);

    createErrorMessages(collectorsWithInvalidTriggers,
                        "collector.has.invalid.trigger",
                        "collectors.have.invalid.triggers");
    invalidateComponents(collectorsWithInvalidTriggers);
    for(Enumeration en = collectorsWithInvalidTriggers.elements();
        en.hasMoreElements(); )
    {
      CollectorComponent component = (CollectorComponent)en.nextElement();
      // Clears the flag that visit(CollectorComponent) set to true during traversal.
      component.setTriggerValid(false);
    }

    // the head node needs a value
    String headerString = "-none-";
    // A head whose text equals this placeholder counts as having no value.
    if(rule.getHead() != null)
    {
      if (rule.getHead().toString().equals(headerString))
      {
        addMessage(WizardConstants.get("head.node.needs.value"));
      }
    }

    // Kept last; by now this list holds only components recorded after the last output was
    // visited.
    createErrorMessages(irrelevant, "component.irrelevant",
                        "components.are.irrelevant");
    invalidateComponents(irrelevant);

    return errorMessages;
  }

  /** Returns last error message or "" if no error */
  public String getLastMessage()
  {
    // Runs the full check again and returns the last of the unique messages.
    Vector errorMessages = getErrorMessages();
    if(errorMessages.size() == 0)
      return "";
    else
      return (String)errorMessages.lastElement();
  }

  public boolean hasNoOutput()
  {
    if(outputs.isEmpty()) {
      return true;
    }

    return false;
  }

  /**
   * Marks each listed component and all its descendants invalid. Nothing in getErrorMessages marks
   * anything valid again, so the order of these calls does not matter.
   */
  protected void invalidateComponents(Vector components)
  {
    for(Enumeration en = components.elements(); en.hasMoreElements(); )
    {
      RuleComponent ruleComponent = (RuleComponent)en.nextElement();
      setRuleComponentValid(ruleComponent, false);

      // invalidate and children
      Vector children = collectDescendents(ruleComponent);
      for(Enumeration childrenEnum = children.elements();
            childrenEnum.hasMoreElements(); )
      {
        setRuleComponentValid(
          (RuleComponent)childrenEnum.nextElement(), false);
      }
    }

    return;
  }

  /**
   * Entries that are not SetOpComponents are skipped.
   */
  private void invalidateSetOpOperands(Vector components)
  {
    for(Enumeration en = components.elements(); en.hasMoreElements();)
    {
      RuleComponent component = (RuleComponent)en.nextElement();
      if(component instanceof SetOpComponent)
        ((SetOpComponent)component).setOperandValid(false);
    }

    return;
  }

  public static RuleChecker invoke(Rule rule)
  {
    return invoke(rule, null);
  }

  /**
   * The traversal only fills the lists; messages and invalid marks come later, from
   * getErrorMessages.
   */
  public static RuleChecker invoke(Rule rule, DictionaryManager dm)
  {
    RuleChecker ruleChecker = new RuleChecker(rule, dm);
    rule.accept(ruleChecker);

    return ruleChecker;
  }

  public boolean isHeaderOk()
  {
    if(rule.getAux("Hdr").equals(""))
      return false;
    else
      return true;
  }

  /**
   * An ID is demanded only when the dictionary's code target matched the codewizard name.
   */
  public boolean isIDOk()
  {
    boolean rSet = true;

    if (requireID)
    {
      String headerID = rule.getAux("ID");
      if (headerID.equals("")) rSet = false;
    }
    return rSet;
  }

  /**
   * The first argument is the dictionary file and the rest are rule files; fewer than two
   * arguments print usage and exit with status 1. Each rule prints "name: " and the ok text. An
   * invalid rule instead prints the invalid text, itself ending in ": ", then one message per
   * line.
   */
  public static void main(String[] args) throws IOException
  {
    if(args.length < 2)
    {
      System.out.println(WizardConstants.get("rulechecker.usage"));
      System.exit(1);
    }

    String headerStr = ": ";

    NodeDictionary dictionary = NodeDictionary.readFile(new File(args[0]));

    String ok = WizardConstants.get("ok");
    String invalidRule = WizardConstants.get("invalid.rule") + headerStr;

    for(int i = 1; i < args.length; i++)
    {
      String filename = args[i];
      for(Enumeration en = Rule.getRules(new File(filename), dictionary);
            en.hasMoreElements(); )
      {
        Rule r = (Rule)en.nextElement();

        // check if there were any errors in the Rule that we just read
        Vector errorMessages = invoke(r).getErrorMessages();
        if(errorMessages.isEmpty())
          System.out.println(r.getName() + headerStr + ok);
        else
        {
          System.out.println(r.getName() + headerStr + invalidRule);
          for(Enumeration messages = errorMessages.elements();
                messages.hasMoreElements(); )
          {
            System.out.println(messages.nextElement());
          }
        }
      }
    }
  }

  /**
   * A component without a UI keeps no validity mark, so a check without a view only fills the
   * lists.
   */
  protected void setRuleComponentValid(RuleComponent comp, boolean valid)
  {
    RuleComponentUI ui = comp.getUI();
    if (ui != null) ui.setValid(valid);
  }

  //-- Visitor methods ---------------------------------------------------

  public Object visit(BooleanComponent ruleComponent)
  {
    queryComponents.addElement(ruleComponent);
    return super.visit(ruleComponent);
  }

  public Object visit(ChoiceComponent ruleComponent)
  {
    queryComponents.addElement(ruleComponent);
    return super.visit(ruleComponent);
  }

  /**
   * Reset here so an earlier failed check does not carry over; getErrorMessages clears it again if
   * the trigger is still invalid.
   */
  public Object visit(CollectorComponent ruleComponent)
  {
    ruleComponent.setTriggerValid(true);
    labels.addElement(ruleComponent.getLabel());
    setComponents.addElement(ruleComponent);
    collectors.addElement(ruleComponent);
    return super.visit(ruleComponent);
  }

  public Object visit(LogicComponent ruleComponent)
  {
    queryComponents.addElement(ruleComponent);
    return super.visit(ruleComponent);
  }

  public Object visit(NodeComponent ruleComponent)
  {
    // Always add this to the queryComponents, even though
    // it may not really be a "queryComponent."
    queryComponents.addElement(ruleComponent);
    return super.visit(ruleComponent);
  }

  public Object visit(NumberComponent ruleComponent)
  {
    setRefComponents.addElement(ruleComponent);
    queryComponents.addElement(ruleComponent);
    boolean validComponent = true;

    // The component's own validity message is added during traversal, before getErrorMessages
    // runs.
    String validMessage = ruleComponent.isValid();
    if(validMessage != null)
    {
      addMessage(validMessage);
      validComponent = false;
    }

    // The invalid mark below is applied after super.visit returns, so it is the last mark this
    // visit leaves.
    Object retValue = super.visit(ruleComponent);

    // set the ruleComponent as being invalid so that it shows up
    // on the checker
    if(!validComponent)
      setRuleComponentValid(ruleComponent, false);

    return retValue;
  }

  public Object visit(OutputComponent ruleComponent)
  {
    setRefComponents.addElement(ruleComponent);
    outputs.addElement(ruleComponent);

    // The clearing below runs after super.visit, so anything recorded during it is dropped as
    // well.
    Object retValue = super.visit(ruleComponent);

    // remove all of the queries because the output components
    // are never flagged as being irrelevant
    irrelevant.removeAllElements();

    return retValue;
  }

  public Object visit(SetOpComponent ruleComponent)
  {
    labels.addElement(ruleComponent.getLabel());
    setComponents.addElement(ruleComponent);
    checkSetOp(ruleComponent);
    // Reset after checkSetOp has filled its lists; getErrorMessages sets the operand invalid again
    // from those lists.
    ruleComponent.setOperandValid(true);

    return super.visit(ruleComponent);
  }

  public Object visit(StringComponent ruleComponent)
  {
    setRefComponents.addElement(ruleComponent);
    queryComponents.addElement(ruleComponent);
    return super.visit(ruleComponent);
  }

  //----------------------------------------------------------------------
} /** END RuleChecker **/

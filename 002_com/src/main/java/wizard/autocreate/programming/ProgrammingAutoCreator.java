/*
 * Builds a rule's NodeComponent tree from a sample of C/C++, Java or JavaScript code, so that the
 * rule matches code shaped like the sample. createHead parses and resolves the sample with the
 * language's tokenizer, then createNodes walks the resulting TextNode tree recursively, picking
 * each node's dictionary entry through lookup and attaching child components for operands,
 * statement parts and following statements. Declarations take a side path: parseDeclNode and
 * getTypeDecl flatten them into ACNodeParams chains of flags, names and pointer/array modifier
 * groups, and createDeclAndName and createDeclNodes turn those chains into nested Type, Parameter,
 * Body and flag components. The lang field, fixed in the constructor from the dictionary name,
 * selects dictionary entry names and per-language handling throughout.
 */
package wizard.autocreate.programming;

import com.ellelia.javacc.ParseException;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;
import com.ellelia.textparser.programming.BinaryNode;
import com.ellelia.textparser.programming.CondStmt;
import com.ellelia.textparser.programming.DeclClassNode;
import com.ellelia.textparser.programming.DeclEnumNode;
import com.ellelia.textparser.programming.DeclFuncNode;
import com.ellelia.textparser.programming.DeclNode;
import com.ellelia.textparser.programming.ForStmt;
import com.ellelia.textparser.programming.IfStmt;
import com.ellelia.textparser.programming.ProgrammingConstants;
import com.ellelia.textparser.programming.ProgrammingTokenizer;
import com.ellelia.textparser.programming.ResolutionFailedUserInfoException;
import com.ellelia.textparser.programming.StmtNode;
import com.ellelia.textparser.programming.TernaryNode;
import com.ellelia.textparser.programming.UnaryNode;
import com.ellelia.textparser.simple.SimpleTextParser;
import com.ellelia.util.IntegerUtil;
import com.ellelia.util.UnreachableCodeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import wizard.autocreate.ACNodeConstants;
import wizard.autocreate.ACNodeParams;
import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreatorImpl;
import wizard.autocreate.InvalidDictionaryException;
import wizard.autocreate.TextNodeGroup;
import wizard.node.AnyNode;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public class ProgrammingAutoCreator extends AutoCreatorImpl
    implements ProgrammingConstants, ACNodeConstants {

  /**
   * AutoCreator for programming languages.
   * @param dict The programming dictionary.
   */

  public ProgrammingAutoCreator(NodeDictionary dict) {
    super(dict);
    // The dictionary name must match one of three exact strings; the match is case-sensitive and
    // decides lang for the life of the object.
    String dictName = dict.getName();
    if (dictName.equals("C,C++")) {
      lang = 1;
    }
    else if (dictName.equals("Java")) {
      lang = 2;
    }
    else if (dictName.equals("JavaScript")) {
      lang = 3;
    }
    else {
      // Any other dictionary name is rejected here, so every constructed instance has lang 1, 2 or
      // 3.
      throw new UnreachableCodeException();
    }
  }

  /**
   * Adds a child query under component for the named common property and fills it from node by
   * recursing into createNodes. It returns that child, because createNodes returns the non-null
   * component it was given, and callers use the child as the parent for the next nesting level.
   * The indirect flag is passed on to the child: declaration parts use true, while expression
   * operands built directly in createNodes use false.
   */
  private NodeComponent addComponent(NodeDictionary dict,
                                     Rule rule,
                                     NodeComponent component,
                                     String propName,
                                     TextNode node,
                                     boolean indirect)
      throws AutoCreateFailedException,
             ParseException,
             InterruptedException,
             InvalidDictionaryException {

    Property prop;
    RuleComponent comp;

    prop = null;
    comp = null;

    prop = component.lookupCommonProperty(propName);
    if (prop == null) {
      // A property missing from the dictionary entry aborts the build and reports the property
      // name.
      throw new InvalidDictionaryException(propName);
    }

    comp = component.addQuery(prop);
    // The property must yield a node-valued component, because the recursive build fills it with
    // further properties.
    if (comp instanceof NodeComponent == false) {
      throw new InvalidDictionaryException();
    }

    ( (NodeComponent) comp).setIndirect(indirect);

    return createNodes(dict, rule, (NodeComponent) comp, node);
  }

  private void addNext(NodeDictionary dict,
                       Rule rule,
                       NodeComponent component,
                       StmtNode stmt)
      throws AutoCreateFailedException,
             ParseException,
             InterruptedException {

    // C/C++ rules do not chain following statements.
    if (lang == 1) {
      return;
    }

    // For Java and JavaScript the statement after this one is nested under a Next property, so a
    // sequence a; b; c becomes a chain of Next children, each built by recursing through addNode.
    addNode(dict, rule, component, stmt, stmt.getNext(), "Next");
  }

  /**
   * Attaches node as an indirect child under the property storeName, which it reaches through
   * addNodeProperty rather than through the common-property lookup used by addComponent.
   */
  private void addNode(NodeDictionary dict,
                       Rule rule,
                       NodeComponent component,
                       TextNode parent,
                       TextNode node,
                       String storeName)
      throws AutoCreateFailedException,
             ParseException,
             InterruptedException {

    NodeComponent comp;

    if (node == null) {
      return;
    }

    // Nodes of type 102 produce no child at all.
    if (node.getType() == 102) {
      return;
    }

    comp = addNodeProperty(component, storeName);
    comp.setIndirect(true);
    createNodes(dict, rule, comp, node);
  }

  /**
   * Appends list l2 after the last element of l1 and returns the head of the combined list; when
   * l1 is null the result is l2 itself. The walk is linear in the length of l1, and a null l2
   * leaves l1 unchanged because its tail's next is already null. Example: chainon(A→B, C) returns
   * A, with the chain A→B→C.
   */
  protected ACNodeParams chainon(ACNodeParams l1,
                                 ACNodeParams l2) {

    ACNodeParams tmp;

    if (l1 == null) {
      return l2;
    }

    // tmp keeps the head because l1 itself is advanced to the tail.
    tmp = l1;
    while (l1.getNext() != null) {
      l1 = l1.getNext();
    }
    l1.setNext(l2);

    return tmp;
  }

  /**
   * Records the declared name and the IsDecl marker for a declaration whose params came from
   * parseDeclNode. Constructors and destructors (flags 136 and 137) get no Name pattern. Params of
   * type 128, which parseDeclNode builds for DeclNode entries of that type and which lookup maps
   * to Typedef, return before IsDecl is set.
   */
  protected void createDeclAndName(AnyNode type,
                                   NodeComponent component,
                                   ACNodeParams params)
      throws AutoCreateFailedException,
             ParseException,
             InterruptedException,
             InvalidDictionaryException {

    String name = null;
    boolean isConstructor = false;
    boolean isDestructor = false;
    boolean isSpecialFunc = false;

    if (params != null) {
      name = params.getString(11, null);
      isConstructor = params.getBool(136, false);
      isDestructor = params.getBool(137, false);
      isSpecialFunc = (isConstructor || isDestructor);

      if (name != null && !isSpecialFunc) {
        // is variable or function declaration.
        StringComponent comp = addStringProperty(component, type, "Name");
        setPattern(comp, name, false, true, true);
      }

      if (params.getType() == 128) {
        return;
      }
    }

    // declaration.
    BooleanComponent decl = addBooleanProperty(component, type, "IsDecl");
    // With null params nothing is named, but IsDecl is still set to true.
    decl.setValue(true);
  }

  /**
   * Expands an ACNodeParams chain from parseDeclNode into nested components under component,
   * dispatching on the head's type: 134 for enums, 128 for typedef-style declarations, 4 for
   * classes, 2 for variables, 3 for function prototypes and 5 for function implementations.
   * Pointer and array modifier groups, a TextNodeGroup chain stored under key 30, become nested
   * Type components, each new level becoming the parent of the next, and the base type node under
   * key 71 ends up innermost. Class members recurse back into this method with their own params.
   * Null params add nothing.
   */
  protected void createDeclNodes(NodeDictionary dict,
                                 AnyNode type,
                                 Rule rule,
                                 NodeComponent component,
                                 ACNodeParams params,
                                 TextNode stmt)
      throws AutoCreateFailedException,
          ParseException,
          InterruptedException,
          InvalidDictionaryException {

    String name;
    NodeComponent comp = null;
    NodeComponent comp2;
    NodeComponent newc;
    if (params == null) {
      return;
    }
    name = params.getString(11,
                            null);

    if (params.getType() == 134) {
      // enum: a chain of constant names, each optionally followed by its value.
      TextNode body = null;
      TextNode values = null;
      body = (TextNode) params.getObject(14,
                                         null);
      // An enum without body nodes adds nothing beyond what createDeclAndName already set.
      if (body == null) {
        return;
      }
      // Each pass handles one constant. A type-14 node becomes a Body child built from a synthetic
      // enum Constant node, and when the following node is a value (type 4, or type 40, which
      // lookup maps to a=b) it is attached as Value and skipped. Example: the chain A, 1, B gives
      // A with Value 1 on the first pass, then B with no value on the second.
      while (body != null) {
        newc = component;
        values = body.getNext();
        if (body.getType() == 14) {
          // Synthetic TextNodes of type 71 work because lookup finds type-71 nodes by their text,
          // so the string names the dictionary entry to use.
          newc = addComponent(dict, rule, component, "Body", new TextNode("enum Constant", 71), true);
          StringComponent comp3 = addStringProperty(newc, type, "Name");
          setPattern(comp3, body.toString(), false, false);
        }
        if (values != null) {
          if (values.getType() == 4) {
            addComponent(dict, rule, newc, "Value", values, true);
            body = body.getNext();
          }
          else if (values.getType() == 40) {
            // A type-40 value is not expanded as an assignment; its whole text is wrapped in a
            // type-14 node and matched as a Name pattern.
            addComponent(dict, rule, newc, "Value", new TextNode(values.toString(), 14), true);
            body = body.getNext();
          }
        }
        // This step moves past the node just handled, or past the value when one was consumed
        // above, so the next pass starts at the following constant.
        if (body != null) {
          body = body.getNext();
        }
      }
    }
    else if (params.getType() == 128) {
      // The base type node under key 71 is required; a typedef-style declaration without one adds
      // nothing.
      TextNode structType = (TextNode) params.getObject(71, null);
      if (structType == null) {
        return;
      }
      else if (structType.getType() == 72) {

        newc = addComponent(dict, rule, component, "Type", new TextNode("Class", 71), true);
        params.setType(72);
        createDeclNodes(dict, type, rule, newc, params, stmt);
      }
      else {
        TextNodeGroup structNodes = (TextNodeGroup) params.getObject(30,
            null);
        if (structNodes != null) {
          newc = component;
          // Flag 55 wraps the whole type in a Reference component first, so the pointer and array
          // levels nest inside it.
          if (params.getBool(55, false)) {
            newc = addComponent(dict, rule, newc, "Type", new TextNode("Reference", 71), true);
          }
          // Each group's first node selects the level. Type 69 adds an Array type with an optional
          // Dimension, taken from a second element of type 4 or 14. Type 30 adds a pointer type,
          // whose IsConst is set when its second element is type 75. Example: the groups [pointer]
          // then [array, 3] give Type pointer → Type Array (Dimension 3) → Type base.
          while (structNodes != null) {
            int nodeType = structNodes.getNodeAt(0).getType();
            if (nodeType == 69) {
              newc = addComponent(dict, rule, newc, "Type", new TextNode("Array", 71), true);
              if (structNodes.size() == 2 && newc != null) {
                TextNode nodeType2 = structNodes.getNodeAt(1);
                int type2 = nodeType2.getType();
                if (type2 == 4 || type2 == 14) {
                  addComponent(dict, rule, newc, "Dimension", nodeType2, true);
                }
              }
            }
            else if (nodeType == 30) {
              newc = addComponent(dict, rule, newc, "Type", new TextNode("pointer", 71), true);
              if (structNodes.size() == 2) {
                if (newc != null && structNodes.getNodeAt(1).getType() == 75) {
                  BooleanComponent newComp =
                      addBooleanProperty(newc, null, "IsConst");
                  newComp.setValue(true);
                }
              }
            }
            structNodes = structNodes.getNextGroup();
          }
          // The base type goes innermost, and flag 75 marks that base type as IsConst, not the
          // pointer levels.
          if (newc != null) {
            comp2 = addComponent(dict, rule, newc, "Type", structType, true);
            if (params.getBool(75, false)) {
              BooleanComponent newConst =
                  addBooleanProperty(comp2, null, "IsConst");
              newConst.setValue(true);
            }
          }
        }
        else {
          // Without modifier groups the base type hangs directly under component, or under a
          // single Reference level when flag 55 is set.
          newc = component;
          if (params.getBool(55, false)) {
            TextNode refNode = new TextNode("Reference", 71);
            NodeComponent refComp = addComponent(dict, rule, newc, "Type", refNode, true);
            comp2 = addComponent(dict, rule, refComp, "Type", structType, true);
          }
          else {
            // regular add comp on type decl node.
            comp2 = addComponent(dict, rule, newc, "Type", structType, true);
          }
          if (params.getBool(75, false)) {
            BooleanComponent newConst =
                addBooleanProperty(comp2, null, "IsConst");
            newConst.setValue(true);
          }
        }
      }
    }
    else if (params.getType() == 4) {
      // class: members follow the access marker they were chained after.
      String val = null;
      // parseDeclNode chains the markers 109, 111 and 110 (mapped here to public, protected and
      // private) before each section's members, so val holds the section of the member being read.
      // Example: for the chain 4 → 109 → 2(x) → 111 → 110 → 3(f), x is public and f is private.
      // Entries of other types, such as the type-12 parameter entries chained after a member
      // function, are passed over here.
      for (params = params.getNext(); params != null; params = params.getNext()) {
        int nextParamType = params.getType();
        if (nextParamType == 109) {
          val = "public";
        }
        else if (nextParamType == 111) {
          val = "protected";
        }
        else if (nextParamType == 110) {
          val = "private";
        }
        if (params.getType() == 2) {
          comp2 = addComponent(dict, rule, component, "Body",
                               new TextNode("Member Variable", 71), true);
          // Permission is only filled when the dictionary gives it as a choice; otherwise the
          // member still gets its Body component, without a permission.
          RuleComponent permComp = AutoCreatorImpl.addProperty(comp2, "Permission");
          if (permComp instanceof ChoiceComponent) {
            ( (ChoiceComponent) permComp).setValues(new String[] {val});
          }
          // Each member recurses with its own params entry; for a function that entry is still
          // chained to its parameter entries, which the function branch reads.
          createDeclAndName(type, comp2, params);
          createDeclNodes(dict, type, rule, comp2, params, stmt);
        }
        else if (params.getType() == 3 || params.getType() == 5) {
          // Flag 17 marks the function as a member, so its IsConst and IsVirtual flags are
          // honoured when the recursive call reaches the function branch.
          params.setBool(17, true);
          comp2 = addComponent(dict, rule, component, "Body",
                               new TextNode("Member Function", 71), true);
          RuleComponent permComp = AutoCreatorImpl.addProperty(comp2, "Permission");
          if (permComp instanceof ChoiceComponent) {
            ( (ChoiceComponent) permComp).setValues(new String[] {val});
          }
          createDeclAndName(type, comp2, params);
          createDeclNodes(dict, type, rule, comp2, params, stmt);
        }
      }
    }
    else if (params.getType() == 2) {
      // For a plain variable, IsStatic and IsConst go on the declaration component itself, unlike
      // the typedef branch, where const marks the base type.
      if (params.getBool(108, false)) {
        addBooleanProperty(component, null, "IsStatic").setValue(true);
      }
      if (params.getBool(75, false)) {
        addBooleanProperty(component, null, "IsConst").setValue(true);
      }
      TextNodeGroup structNodes = (TextNodeGroup) params.getObject(30,
          null);
      TextNode structType = (TextNode) params.getObject(71, null);
      if (structType == null) {
        throw new InterruptedException();
      }
      else if (structNodes != null) {
        // Modifier groups nest the same way as in the typedef branch: reference first, then one
        // Type level per pointer or array group, then the base type.
        newc = component;
        if (params.getBool(55, false)) {
          newc = addComponent(dict, rule, newc, "Type", new TextNode("Reference", 71), true);
        }
        while (structNodes != null) {
          int nodeType = structNodes.getNodeAt(0).getType();
          if (nodeType == 69) {
            newc = addComponent(dict, rule, newc, "Type", new TextNode("Array", 71), true);
            if (structNodes.size() == 2 && newc != null) {
              TextNode nodeType2 = structNodes.getNodeAt(1);
              int type2 = nodeType2.getType();
              if (type2 == 4 || type2 == 14) {
                addComponent(dict, rule, newc, "Dimension", nodeType2, true);
              }
            }
          }
          else if (nodeType == 30) {
            newc = addComponent(dict, rule, newc, "Type", new TextNode("pointer", 71), true);
            if (structNodes.size() == 2 && newc != null &&
                structNodes.getNodeAt(1).getType() == 75) {
              BooleanComponent newComp =
                  addBooleanProperty(newc, type, "IsConst");
              newComp.setValue(true);
            }
          }
          structNodes = structNodes.getNextGroup();
        }
        if (newc != null) {
          addComponent(dict, rule, newc, "Type", structType, true);
        }
      }
      else {
        if (params.getBool(55, false)) {
          NodeComponent refComp =
              addComponent(dict, rule, component, "Type", new TextNode("Reference", 71), true);
          addComponent(dict, rule, refComp, "Type", structType, true);
        }
        else {
          // regular add comp on type decl node.
          addNode(dict, rule, component, stmt, structType, "Type");
        }
      }

      // Key 14 holds the initializer set by parseDeclNode; it becomes an indirect Initializer
      // child.
      TextNode freeNode = (TextNode) params.getObject(14, null);
      if (freeNode != null) {
        addNode(dict, rule, component, stmt, freeNode, "Initializer");
      }
    }
    else if (params.getType() == 3 || params.getType() == 5) {
      // These three synthetic type-71 nodes name the dictionary entries used for return and
      // parameter modifiers, and every component built below shares them.
      TextNode classTextNode = new TextNode("pointer",
                                            71);
      TextNode paramsTextNode = new TextNode("Parameter",
                                             71);
      TextNode nodeRefClassTextNode = new TextNode("Reference",
          71);
      // Is Implementation separates a function with a body (params type 5) from a prototype (type
      // 3).
      BooleanComponent decl = addBooleanProperty(component, null, "Is Implementation");
      if (params.getType() == 5) {
        decl.setValue(true);
      }
      else {
        decl.setValue(false);
      }
      if (params.getBool(108, false)) {
        addBooleanProperty(component, null, "IsStatic").setValue(true);
      }
      // Const and virtual are only recorded for members, that is, when the class loop set flag 17
      // before recursing; flag 13 comes from a non-null getBackType in parseDeclNode.
      boolean isMember = params.getBool(17, false);
      boolean isConstFunc = params.getBool(13, false);
      boolean isVirtual = params.getBool(120, false);
      if (isMember) {
        if (isConstFunc) {
          addBooleanProperty(component, null, "IsConst").setValue(true);
        }
        if (isVirtual) {
          addBooleanProperty(component, null, "IsVirtual").setValue(true);
        }
      }
      if (params.getBool(135, false)) {
        addBooleanProperty(component, null, "IsOperator").setValue(true);
      }
      if (params.getBool(136, false)) {
        addBooleanProperty(component, null, "IsConstructor").setValue(true);
      }
      if (params.getBool(137, false)) {
        addBooleanProperty(component, null, "IsDestructor").setValue(true);
      }

      TextNodeGroup structNodes = (TextNodeGroup) params.getObject(30,
          null);
      TextNode structType = (TextNode) params.getObject(71, null);
      // A function without a base return type node gets no Return Type component.
      if (structType != null) {
        if (structNodes != null) {
          // Only pointer groups shape the return type. The first pointer becomes the Return Type,
          // wrapped in Reference when flag 55 is set, and later pointers nest as Type beneath it;
          // array groups are passed over. Example: two pointer groups and base int give Return
          // Type pointer → Type pointer → Type int.
          int firstPtr = 1;
          newc = component;
          while (structNodes != null) {
            int nodeType = structNodes.getNodeAt(0).getType();
            if (nodeType == 30) {
              if (firstPtr == 1) {
                if (params.getBool(55, false)) {
                  NodeComponent refComp =
                      addComponent(dict, rule, newc, "Return Type", nodeRefClassTextNode, true);
                  newc = addComponent(dict, rule, refComp, "Type", classTextNode, true);
                }
                else {
                  newc = addComponent(dict, rule, newc, "Return Type", classTextNode, true);
                }
                firstPtr = 0;
              }
              else {
                newc = addComponent(dict, rule, newc, "Type", classTextNode, true);
              }
              if (structNodes.size() == 2
                  && newc != null && structNodes.getNodeAt(1).getType() == 75) {
                BooleanComponent newConst =
                    addBooleanProperty(newc, type, "IsConst");
                newConst.setValue(true);
              }
            }
            structNodes = structNodes.getNextGroup();
          }
          if (newc != null) {
            comp2 = addComponent(dict, rule, newc, "Type", structType, true);
            if (params.getBool(75, false)) {
              BooleanComponent tmpComp = addBooleanProperty(comp2, type, "IsConst");
              tmpComp.setValue(true);
            }
          }
        }
        else {
          // Without pointer groups the base type itself is the Return Type, with an optional
          // Reference level above it.
          if (params.getBool(55, false)) {
            NodeComponent refComp =
                addComponent(dict, rule, component, "Return Type", nodeRefClassTextNode, true);
            comp2 = addComponent(dict, rule, refComp, "Type", structType, true);
          }
          else {
            comp2 = addComponent(dict, rule, component, "Return Type", structType, true);
          }
          if (params.getBool(75, false)) {
            BooleanComponent decl2 = addBooleanProperty(comp2, type, "IsConst");
            decl2.setValue(true);
          }
        }
      }
      TextNode token;
      TextNode funcExp;
      String newName;
      StringComponent comp3;
      ACNodeParams next;
      // Parameter entries are the type-12 params chained directly after the function head. The
      // walk stops at the first entry of another type, so members that follow a member function in
      // a class chain are not taken as parameters.
      for (next = params.getNext(); next != null && next.getType() == 12; next = next.getNext()) {
        funcExp = (TextNode) next.getObject(14, null);
        boolean isRef = next.getBool(55, false);
        newName = next.getString(11, null);
        structNodes = (TextNodeGroup) next.getObject(30, null);
        structType = (TextNode) next.getObject(71, null);
        if (structType == null) {
          throw new InterruptedException();
        }
        else if (structNodes != null) {
          // parmChained makes the first modifier group create the Parameter component, with its
          // Name and DefaultValue, and nest the first pointer or array Type under it; later groups
          // nest under the previous level.
          int ptrChained = 1;
          int parmChained = 1;
          newc = component;
          while (structNodes != null) {
            int nodeType = structNodes.getNodeAt(0).getType();
            if (nodeType == 69) {
              token = new TextNode("Array", 71);
              if (parmChained == 1) {
                comp = addComponent(dict, rule, newc, "Parameter", paramsTextNode, true);
                if (newName != null) {
                  comp3 = addStringProperty(comp, type, "Name");
                  setPattern(comp3, newName, false, true, true);
                }
                if (funcExp != null) {
                  addNode(dict, rule, comp, stmt, funcExp, "DefaultValue");
                }
                if (isRef) {
                  // A reference combined with an array in a parameter fails the whole build with
                  // this message.
                  throw new AutoCreateFailedException(" arrays of references are illegal.");
                }
                else {
                  newc = addComponent(dict, rule, comp, "Type", token, true);
                }
                parmChained = 0;
              }
              else {
                newc = addComponent(dict, rule, newc, "Type", token, true);
              }
              if (structNodes.size() == 2 && newc != null) {
                TextNode nodeType2 = structNodes.getNodeAt(1);
                int type2 = nodeType2.getType();
                if (type2 == 4 || type2 == 14) {
                  addComponent(dict, rule, newc, "Dimension", nodeType2, true);
                }
              }
            }
            else if (nodeType == 30) {
              if (parmChained == 1) {
                comp = addComponent(dict, rule, newc, "Parameter", paramsTextNode, true);
                if (newName != null) {
                  comp3 = addStringProperty(comp, type, "Name");
                  setPattern(comp3, newName, false, true, true);
                }
                if (funcExp != null) {
                  addNode(dict, rule, comp, stmt, funcExp, "DefaultValue");
                }
                if (isRef) {
                  comp2 = addComponent(dict, rule, comp, "Type", nodeRefClassTextNode, true);
                  newc = addComponent(dict, rule, comp2, "Type", classTextNode, true);
                }
                else {
                  newc = addComponent(dict, rule, comp, "Type", classTextNode, true);
                }
                parmChained = 0;
              }
              else {
                newc = addComponent(dict, rule, newc, "Type", classTextNode, true);
              }
              if (structNodes.size() == 2 && newc != null &&
                  structNodes.getNodeAt(1).getType() == 75) {
                BooleanComponent newComp =
                    addBooleanProperty(newc, type, "IsConst");
                newComp.setValue(true);
              }
            }
            structNodes = structNodes.getNextGroup();
          }
          // The parameter's base type goes innermost, and the parameter's own flag 75 marks it
          // IsConst.
          if (newc != null) {
            comp2 = addComponent(dict, rule, newc, "Type", structType, true);
            if (next.getBool(75, false) && comp2 != null) {
              BooleanComponent newComp =
                  addBooleanProperty(comp2, type, "IsConst");
              newComp.setValue(true);
            }
          }
        }
        else {
          // A parameter without modifier groups gets its Parameter component directly under the
          // function, with an optional Reference level between it and the base type.
          newc = addComponent(dict, rule, component, "Parameter", paramsTextNode, true);
          if (newName != null) {
            StringComponent sComp = addStringProperty(newc, type, "Name");
            setPattern(sComp, newName, false, true, true);
          }
          if (funcExp != null) {
            addNode(dict, rule, newc, stmt, funcExp, "DefaultValue");
          }
          if (isRef) {
            comp2 = addComponent(dict, rule, newc, "Type", nodeRefClassTextNode, true);
            comp2 = addComponent(dict, rule, comp2, "Type", structType, true);
          }
          else {
            comp2 = addComponent(dict, rule, newc, "Type", structType, true);
          }
          if (next.getBool(75, false)) {
            BooleanComponent tmpComp = addBooleanProperty(comp2, type, "IsConst");
            tmpComp.setValue(true);
          }
        }
      }
      // For an implementation, key 16 holds the first body statement; each statement in its
      // getNext chain becomes its own Body child.
      if (params.getType() == 5) {
        funcExp = (TextNode) params.getObject(16, null);
        while (funcExp != null) {
          addComponent(dict, rule, component, "Body", funcExp, true);
          funcExp = funcExp.getNext();
        }
      }
    }
  }

  /**
   * Entry point: parses code with the parser for the dictionary's language, resolves it with that
   * parser's tokenizer, and builds a fresh root NodeComponent for rule from the parsed nodes.
   * Parse, I/O and resolution failures all surface as AutoCreateFailedException, and a resolution
   * failure keeps its own message when that message is not blank. InvalidDictionaryException is
   * not caught here and reaches the caller, as does an InterruptedException raised during the
   * build.
   */
  public NodeComponent createHead(String code, Rule rule)
      throws InterruptedException,
             AutoCreateFailedException {

    TextParser parser;
    ParsedText text;
    ProgrammingTokenizer tokenizer;
    boolean resolved = false;

    parser = ProgrammingTokenizer.createParser(dictionary.getName());
    if (parser == null) {
      throw new AutoCreateFailedException("Cannot initialize parser for " + dictionary.getName());
    }
    // The casts require the parser to be a SimpleTextParser with a ProgrammingTokenizer; any other
    // combination fails with ClassCastException.
    tokenizer = (ProgrammingTokenizer) ( (SimpleTextParser) parser).getTokenizer();
    text = null;

    try {
      // The sample is turned into bytes with the platform default charset.
      text = parser.parse(new ByteArrayInputStream(code.getBytes()), "Sample Code");
      // Resolution must succeed before the build starts; a false result is reported as a failure
      // instead of building from unresolved nodes.
      resolved = tokenizer.resolve(text);
      if (!resolved) {
        throw new AutoCreateFailedException("Cannot resolve sample code.");
      }

      // Passing a null component makes createNodes create the root component.
      return createNodes(dictionary, rule, null, text.getNodes());
    }
    catch (ResolutionFailedUserInfoException e) {
      if (e.getMessage() != null && e.getMessage().trim().length() != 0) {
        throw new AutoCreateFailedException(e.getMessage());
      }
      else {
        throw new AutoCreateFailedException("Cannot resolve sample code.");
      }
    }
    catch (ParseException e) {
      // ParseException can also come from the build itself, not only from parsing, and it gets the
      // same message.
      throw new AutoCreateFailedException("Error parsing sample text.");
    }
    catch (TextParserException e) {
      throw new AutoCreateFailedException("Error parsing sample text.");
    }
    catch (IOException e) {
      throw new AutoCreateFailedException("Error parsing sample text.");
    }
  }

  /**
   * Recursive core: fills component, or a new root for rule when component is null, with the query
   * for node, choosing the dictionary entry through lookup and then adding properties according to
   * the node's type. Expression children (operands, cast parts, ternary branches) are added
   * directly through lookupCommonProperty with indirect false, while statement parts go through
   * addNode as indirect children. It returns the component it filled, so callers get back the
   * child they passed in.
   */
  private NodeComponent createNodes(NodeDictionary dict,
                                    Rule rule,
                                    NodeComponent component,
                                    TextNode node)
      throws AutoCreateFailedException,
             ParseException,
             InterruptedException {

    AnyNode type;
    RuleComponent comp;
    StringComponent headComp;
    NumberComponent numberComp;
    Property prop;
    StmtNode p;
    CondStmt cond;

    // Thread.interrupted also clears the flag; checking it on every call lets a long build be
    // cancelled between nodes.
    if (Thread.interrupted()) {
      throw new InterruptedException();
    }

    // A null node returns component unchanged, which is null when the caller passed none.
    if (node == null) {
      return component;
    }

    if (component == null) {
      component = new NodeComponent(rule);
    }

    // lookup throws when the node type has no entry, so an unknown construct stops the build
    // instead of producing an untyped component.
    type = lookup(dict, node);
    if (type != null) {
      component.setTypes(type);
    }

    switch (node.getType()) {
      case 2:
        // String literals lose one pair of surrounding double quotes before matching. Example: the
        // text "abc", quotes included, gives abc, while a lone quote character of length 1 is kept
        // as it is.
        headComp = addStringProperty(component, type, "Value");
        String stringVal = node.toString();
        if ( (stringVal.length() >= 2) &&
            (stringVal.charAt(0) == '"' &&
             stringVal.charAt(stringVal.length() - 1) == '"')) {
          stringVal = stringVal.substring(1, stringVal.length() - 1);
        }
        setPattern(headComp, stringVal, false, true, true);
        break;
      case 3:
      case 5:
        headComp = addStringProperty(component, type, "Representation");
        setPattern(headComp, node.toString(), false, true, true);
        break;
      case 4:
        // For C/C++ a plain integer becomes a numeric test: 42 gives the expression $$ == 42. For
        // the other languages, or for text that IntegerUtil does not accept as a number, the
        // literal is matched by its text.
        if (lang == 1
            && IntegerUtil.isNumber(node.toString())) {
          int intVal = IntegerUtil.parseInt(node.toString());
          numberComp = addNumberProperty(component, type, "Value");
          numberComp.setExpression("$$ == " + intVal);
        }
        else {
          headComp = addStringProperty(component, type, "Representation");
          setPattern(headComp, node.toString(), false, true, true);
        }
        break;
      case 14:
        headComp = addStringProperty(component, type, "Name");
        setPattern(headComp, node.toString(), false, true, true);
        break;
      case 68:
        // cast: the target type is the left hand side.
        prop = component.lookupCommonProperty("Type");
        if (prop == null) {
          throw new InvalidDictionaryException("Type");
        }
        comp = component.addQuery(prop);
        if (comp instanceof NodeComponent == false) {
          throw new InvalidDictionaryException();
        }
        ( (NodeComponent) comp).setIndirect(false);
        createNodes(dict, rule, (NodeComponent) comp, ( (BinaryNode) node).getLHS());
        // The operand being cast is taken from the right hand side.
        prop = component.lookupCommonProperty("Right Hand Side");
        if (prop == null) {
          throw new InvalidDictionaryException("Right Hand Side");
        }
        comp = component.addQuery(prop);
        if (comp instanceof NodeComponent == false) {
          throw new InvalidDictionaryException();
        }
        ( (NodeComponent) comp).setIndirect(false);
        createNodes(dict, rule, (NodeComponent) comp, ( (BinaryNode) node).getRHS());
        break;
      case 78:
      case 86:
      case 105:
        p = (StmtNode) node;
        // These three statement types keep their body under a Label property rather than Body.
        addNode(dict, rule, component, node, p.getBody(), "Label");
        addNext(dict, rule, component, p);
        break;
      case 81:
      case 82:
        cond = (CondStmt) node;
        // Condition and Body are both indirect children built through addNode, followed by the
        // next statement.
        addNode(dict, rule, component, node, cond.getCondition(), "Condition");
        addNode(dict, rule, component, node, cond.getBody(), "Body");
        addNext(dict, rule, component, cond);
        break;
      case 93:
        IfStmt ifStmt = (IfStmt) node;
        addNode(dict, rule, component, node, ifStmt.getCondition(), "Condition");
        addNode(dict, rule, component, node, ifStmt.getThen(), "Then");
        addNode(dict, rule, component, node, ifStmt.getElse(), "Else");
        addNext(dict, rule, component, ifStmt);
        break;
      // Ternary: the condition and both branches become direct children, each rebuilt recursively.
      case 94:
        prop = component.lookupCommonProperty("Condition");
        if (prop == null) {
          throw new InvalidDictionaryException("Condition");
        }
        comp = component.addQuery(prop);
        if (comp instanceof NodeComponent == false) {
          throw new InvalidDictionaryException();
        }
        ( (NodeComponent) comp).setIndirect(false);
        createNodes(dict, rule, (NodeComponent) comp, ( (TernaryNode) node).getCondition());
        prop = component.lookupCommonProperty("TrueChoice");
        if (prop == null) {
          throw new InvalidDictionaryException("TrueChoice");
        }
        comp = component.addQuery(prop);
        if (comp instanceof NodeComponent == false) {
          throw new InvalidDictionaryException();
        }
        ( (NodeComponent) comp).setIndirect(false);
        createNodes(dict, rule, (NodeComponent) comp, ( (TernaryNode) node).getTrueChoice());
        prop = component.lookupCommonProperty("FalseChoice");
        if (prop == null) {
          throw new InvalidDictionaryException("FalseChoice");
        }
        comp = component.addQuery(prop);
        if (comp instanceof NodeComponent == false) {
          throw new InvalidDictionaryException();
        }
        ( (NodeComponent) comp).setIndirect(false);
        createNodes(dict, rule, (NodeComponent) comp, ( (TernaryNode) node).getFalseChoice());
        break;
      case 98:
        cond = (CondStmt) node;
        // For type 98, which lookup maps to do while, Body is added before Condition.
        addNode(dict, rule, component, node, cond.getBody(), "Body");
        addNode(dict, rule, component, node, cond.getCondition(), "Condition");
        addNext(dict, rule, component, cond);
        break;
      case 100:
        p = (StmtNode) node;
        // Type 100 stores its body under Value.
        addNode(dict, rule, component, node, p.getBody(), "Value");
        addNext(dict, rule, component, p);
        break;
      case 112:
      case 128:
      case 134:
      case 135:
        // Declarations are only expanded for C/C++; for Java and JavaScript the component keeps
        // just the type set from lookup.
        if (lang != 0 && lang != 1) {
          break;
        }
        else {
          // The declaration is first flattened into an ACNodeParams chain, then named and
          // expanded.
          ACNodeParams params = parseDeclNode(node);
          createDeclAndName(type, component, params);
          createDeclNodes(dict, type, rule, component, params, node);
          break;
        }
      case 113:
        ForStmt forStmt = (ForStmt) node;
        // The three header parts and the body become separate indirect children; any that is null
        // is skipped by addNode.
        addNode(dict, rule, component, node, forStmt.getE1(), "Init");
        addNode(dict, rule, component, node, forStmt.getE2(), "Condition");
        addNode(dict, rule, component, node, forStmt.getE3(), "Increment");
        addNode(dict, rule, component, node, forStmt.getBody(), "Body");
        addNext(dict, rule, component, forStmt);
        break;
      case 116:
        // Type 116 matches a true boolean value and type 117 a false one.
        BooleanComponent decl = addBooleanProperty(component, type, "Value");
        decl.setValue(true);
        break;
      case 117:
        decl = addBooleanProperty(component, type, "Value");
        decl.setValue(false);
        break;
      // case and default labels: the dictionaries have no property for the label's value.
      case 74:
      case 104:
        break;

      default:
        {
          // Any other node is handled by its class: a unary node gets its operand as a direct
          // Operand child, and a binary node gets its two sides. A remaining statement node is
          // treated as having a Body and a Next, and every other node keeps only its type.
          if (node instanceof UnaryNode) {
            prop = component.lookupCommonProperty("Operand");
            if (prop == null) {
              throw new InvalidDictionaryException("Operand");
            }
            comp = component.addQuery(prop);
            if (comp instanceof NodeComponent == false) {
              throw new InvalidDictionaryException();
            }
            ( (NodeComponent) comp).setIndirect(false);
            createNodes(dict, rule, (NodeComponent) comp, ( (UnaryNode) node).getOperand());
          }
          else if (node instanceof BinaryNode) {
            prop = component.lookupCommonProperty("Left Hand Side");
            if (prop == null) {
              throw new InvalidDictionaryException("Left Hand Side");
            }
            comp = component.addQuery(prop);
            if (comp instanceof NodeComponent == false) {
              throw new InvalidDictionaryException();
            }
            ( (NodeComponent) comp).setIndirect(false);
            createNodes(dict, rule, (NodeComponent) comp, ( (BinaryNode) node).getLHS());
            prop = component.lookupCommonProperty("Right Hand Side");
            if (prop == null) {
              throw new InvalidDictionaryException("Right Hand Side");
            }
            comp = component.addQuery(prop);
            if (comp instanceof NodeComponent == false) {
              throw new InvalidDictionaryException();
            }
            ( (NodeComponent) comp).setIndirect(false);
            createNodes(dict, rule, (NodeComponent) comp, ( (BinaryNode) node).getRHS());
          }
          else if (node instanceof StmtNode) {
            p = (StmtNode) node;
            addNode(dict, rule, component, node, p.getBody(), "Body");
            addNext(dict, rule, component, p);
          }
        }
    }
    return component;
  }

  /**
   * Folds a chain of type-specifier nodes into one ACNodeParams of the given type. It records the
   * name, flags keyed by each node's own type (44, 55, 75, 88, 108 to 111, 120, 123) and the base
   * type node under 71. Pointer and array nodes are gathered into a TextNodeGroup chain stored
   * under key 30, in chain order. It returns null only when the chain is empty.
   */
  protected ACNodeParams getTypeDecl(TextNode newNode,
                                     int type) {

    TextNodeGroup lastPar = null;
    ACNodeParams params = null;
    if (newNode == null) {
      return null;
    }

    params = new ACNodeParams(type);
    for (; newNode != null; newNode = newNode.getNext()) {
      switch (newNode.getType()) {
        case 14:
          // A later name node overwrites an earlier one.
          params.setString(11, newNode.toString());
          break;
        case 30:
          // pointer, optionally followed by const.
          if (lastPar == null) {
            // The first modifier starts the group chain; later ones are appended with addToChain,
            // so createDeclNodes visits them with getNextGroup. A const directly after the pointer
            // is consumed here, so it qualifies the pointer and does not set the base-type const
            // flag 75.
            lastPar = new TextNodeGroup(newNode);
            if (newNode.getNext() != null && newNode.getNext().getType() == 75) {
              lastPar.addTextNode(newNode.getNext());
              newNode = newNode.getNext();
            }
          }
          else {
            if (newNode.getNext() != null && newNode.getNext().getType() == 75) {
              lastPar.addToChain(newNode, newNode.getNext());
              newNode = newNode.getNext();
            }
            else {
              lastPar.addToChain(newNode);
            }
          }
          break;
        case 44:
          params.setBool(44, true);
          break;
        case 55:
          params.setBool(55, true);
          break;
        case 69:
          // array, optionally followed by its dimension.
          if (lastPar == null) {
            lastPar = new TextNodeGroup(newNode);
            if (newNode.getNext() != null) {
              int nextTextType = newNode.getNext().getType();
              if (nextTextType == 4 || nextTextType == 14) {
                lastPar.addTextNode(newNode.getNext());
              }
            }
          }
          else {
            if (newNode.getNext() != null) {
              int nextTextType = newNode.getNext().getType();
              if (nextTextType == 4 || nextTextType == 14) {
                lastPar.addToChain(newNode, newNode.getNext());
                break;
              }
            }
            lastPar.addToChain(newNode);
          }
          break;
        case 71:
          // Key 71 keeps the last base type node seen.
          params.setObject(71, newNode);
          break;
        case 75:
          params.setBool(75, true);
          break;
        case 88:
          params.setBool(88, true);
          break;
        case 108:
          params.setBool(108, true);
          break;
        case 109:
          params.setBool(109, true);
          break;
        case 110:
          params.setBool(110, true);
          break;
        case 111:
          params.setBool(111, true);
          break;
        case 120:
          params.setBool(120, true);
          break;
        case 123:
          params.setBool(123, true);
          break;
        default:
          break;
      }
      if (newNode == null) {
        break;
      }
    }
    // The group chain is only stored when at least one pointer or array node was present, so
    // createDeclNodes can test key 30 for null.
    if (lastPar != null) {
      params.setObject(30, lastPar);
    }
    return params;
  }

  private static boolean isBinary(TextNode newNode) {
    int type = newNode.getType();

    switch (type) {
      case 7:
        return true;

      default:
        return false;
    }
  }

  /**
   * Looks up an AnyNode in the language dictionary copy held by the
   * AutoCreator.
   * @param dict The dictionary to search.
   * @param node The node to look for.
   * @return The equivalent node in the dictionary.
   * @throws InvalidDictionaryException if the node type has no entry for the language.
   */

  @SuppressWarnings("fallthrough")
  private AnyNode lookup(NodeDictionary dict,
                         TextNode node)
      throws InvalidDictionaryException {

    int nodeType = node.getType();

    switch (nodeType) {
      case 2:
        // String literals map to String Constant, except in JavaScript, whose dictionary uses the
        // lower-case entry name.
        switch (lang) {
          case 0:
          case 1:
          case 2:
            return dict.lookup("String Constant");
          case 3:
            return dict.lookup("string Constant");
          default:
            break;
        }
        break;
      case 3:
        // Type 3 resolves per language: C/C++ share Integer Constant with type 4, Java uses char
        // Constant and JavaScript uses number Constant.
        switch (lang) {
          case 0:
          case 1:
            return dict.lookup("Integer Constant");
          case 2:
            return dict.lookup("char Constant");
          case 3:
            return dict.lookup("number Constant");
          default:
            break;
        }
        break;
      case 4:
        switch (lang) {
          case 0:
          case 1:
            return dict.lookup("Integer Constant");
          case 2:
            // Java integer literals containing an L or l suffix map to long Constant and all others
            // to int Constant: 10L gives long, 10 gives int.
            if (node.toString().indexOf('L') == -1 && node.toString().indexOf('l') == -1) {
              return dict.lookup("int Constant");
            }
            return dict.lookup("long Constant");
          case 3:
            return dict.lookup("number Constant");
          default:
            break;
        }
        break;
      case 5:
        switch (lang) {
          case 0:
          case 1:
            return dict.lookup("Real Constant");
          case 2:
            return dict.lookup("float Constant");
          case 3:
            return dict.lookup("number Constant");
          default:
            break;
        }
        break;
      case 7:
        return dict.lookup("a+b");
      case 8:
        return dict.lookup("+a");
      case 10:
        return dict.lookup("a++");
      case 11:
        return dict.lookup("++a");
      case 12:
        return dict.lookup("a+=b");
      case 14:
      case 112:
      case 135:
        // Names and declarations: in C/C++ a DeclClassNode resolves by its class type (141 to
        // Union, 140 to Struct, otherwise Class), a DeclFuncNode to Functions and anything else to
        // Variables. Java always uses Variables and JavaScript uses Reference.
        switch (lang) {
          case 0:
          case 1:
            if (node instanceof DeclClassNode) {
              if ( ( (DeclClassNode) node).getClassType() == 141) {
                return dict.lookup("Union");
              }
              if ( ( (DeclClassNode) node).getClassType() == 140) {
                return dict.lookup("Struct");
              }
              return dict.lookup("Class");
            }
            if (node instanceof DeclFuncNode) {
              return dict.lookup("Functions");
            }
            return dict.lookup("Variables");
          case 2:
            return dict.lookup("Variables");
          case 3:
            return dict.lookup("Reference");
          default:
            break;
        }
        break;
      case 16:
        return dict.lookup("a-b");
      case 17:
        return dict.lookup("-a");
      case 19:
        return dict.lookup("a--");
      case 20:
        return dict.lookup("--a");
      case 21:
        return dict.lookup("a-=b");
      case 22:
        return dict.lookup("a|b");
      case 23:
        return dict.lookup("a||b");
      case 24:
        return dict.lookup("a|=b");
      case 25:
        return dict.lookup("a&b");
      case 26:
        return dict.lookup("a&&b");
      case 27:
        return dict.lookup("a&=b");
      case 28:
        return dict.lookup("a*b");
      case 29:
        return dict.lookup("*a");
      case 31:
        return dict.lookup("a*=b");
      case 32:
        return dict.lookup("a/b");
      case 33:
        return dict.lookup("a/=b");
      case 34:
        return dict.lookup("a^b");
      case 35:
        return dict.lookup("a^=b");
      case 36:
        return dict.lookup("!a");
      case 37:
        return dict.lookup("a!=b");
      case 38:
        return dict.lookup("a%b");
      case 39:
        return dict.lookup("a%=b");
      case 40:
        return dict.lookup("a=b");
      case 41:
        return dict.lookup("a==b");
      case 42:
        return dict.lookup("a,b");
      case 44:
        return dict.lookup("~a");
      case 45:
        return dict.lookup("a>b");
      case 46:
        return dict.lookup("a>=b");
      case 47:
        return dict.lookup("a<b");
      case 48:
        return dict.lookup("a<=b");
      case 49:
        return dict.lookup("a<<b");
      case 50:
        return dict.lookup("a>>b");
      case 51:
        return dict.lookup("a<<=b");
      case 52:
        return dict.lookup("a>>=b");
      case 53:
        return dict.lookup("a>>>b");
      case 54:
        return dict.lookup("a>>>=b");
      case 56:
        return dict.lookup("&a");
      case 57:
        return dict.lookup("a.b");
      case 58:
        return dict.lookup("a->*b");
      case 59:
        return dict.lookup("a.*b");
      case 61:
        return dict.lookup("ellipses (...)");
      case 63:
        return dict.lookup("a::b");
      case 64:
        return dict.lookup("a.b");
      case 67:
        return dict.lookup("a(b)");
      case 68:
        return dict.lookup("Cast");
      case 70:
        return dict.lookup("a[b]");
      // Type-71 nodes and the statement types below are found by their own text, so that text must
      // equal a dictionary entry name; the synthetic nodes built in createDeclNodes rely on this.
      case 71:
        return dict.lookup(node.toString());
      case 74:
      case 77:
      case 78:
      case 81:
      case 82:
      case 86:
      case 88:
      case 92:
      case 93:
      case 100:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 113:
      case 118:
        return dict.lookup(node.toString());
      case 91:
        return dict.lookup("Simple");
      case 94:
        return dict.lookup("a?b:c");
      case 96:
        return dict.lookup("Block");
      case 98:
        return dict.lookup("do while");
      case 116:
      case 117:
        // Boolean literals need lang 1, 2 or 3: the entry is bool Constant for C/C++ and boolean
        // Constant for Java and JavaScript.
        switch (lang) {
          case 1:
            return dict.lookup("bool Constant");
          case 2:
          case 3:
            return dict.lookup("boolean Constant");
          default:
            throw new InvalidDictionaryException();
        }
      case 127:
        return dict.lookup("sizeof");
      case 128:
        return dict.lookup("Typedef");
      case 134:
        return dict.lookup("Enum");
      default:
        break;
    }
    // Every path that breaks out of the switch ends here, including a language with no entry for
    // the node type.
    throw new InvalidDictionaryException("Cannot find node in dictionary: " + nodeType);
  }

  // Dictionary language: 1 = C/C++, 2 = Java, 3 = JavaScript.
  private int lang;

  /**
   * Flattens a declaration node into an ACNodeParams chain whose head type tells createDeclNodes
   * how to expand it: 134 for enums, 4 for classes, 5 or 3 for functions with or without a body,
   * and 128 or 2 for other declarations. Functions carry their parameters as type-12 entries
   * chained after the head, and classes carry their members after access markers. It returns null
   * for null input, for node kinds it does not handle, and for a plain declaration with no type
   * nodes.
   */
  protected ACNodeParams parseDeclNode(TextNode newNode) throws ParseException {
    if (newNode == null) {
      return null;
    }
    ACNodeParams lastPar = null;
    ACNodeParams decl = null;
    DeclFuncNode declf = null;
    DeclNode decl2 = null;
    DeclEnumNode decle = null;
    DeclNode funcParams = null;
    ACNodeParams currEl = null;
    String name = null;

    // Enum params hold only the name and the first body node; createDeclNodes walks the body chain
    // itself.
    if (newNode instanceof DeclEnumNode) {
      decle = (DeclEnumNode) newNode;
      decl = new ACNodeParams(134);
      decl.setString(11, decle.getName());
      decl.setObject(14, decle.getBody());
      return decl;
    }

    if (newNode instanceof DeclClassNode) {
      DeclClassNode declc = (DeclClassNode) newNode;
      decl = new ACNodeParams(4);
      decl.setString(11, declc.getName());
      // The markers 109, 111 and 110 are chained even for empty sections, so each member follows
      // the marker of its own section.
      lastPar = new ACNodeParams(109);

      TextNode contents = declc.getPublic();
      while (contents != null) {
        // Each member's own chain is appended whole, including a member function's parameter
        // entries.
        lastPar = chainon(lastPar, parseDeclNode(contents));
        // Members are walked through getNext and cast to DeclNode, so every node in a section
        // chain must be a DeclNode.
        contents = (DeclNode) contents.getNext();
      }
      lastPar = chainon(lastPar, new ACNodeParams(111));
      contents = declc.getProtected();
      while (contents != null) {
        lastPar = chainon(lastPar, parseDeclNode(contents));
        contents = (DeclNode) contents.getNext();
      }
      lastPar = chainon(lastPar, new ACNodeParams(110));
      contents = declc.getPrivate();
      while (contents != null) {
        lastPar = chainon(lastPar, parseDeclNode(contents));
        contents = (DeclNode) contents.getNext();
      }

      // The class head goes first, followed by the whole marker and member chain.
      decl = chainon(decl, lastPar);
      return decl;
    }

    if (newNode instanceof DeclFuncNode) {
      declf = (DeclFuncNode) newNode;
      decl = null;
      // getTypeDecl returns null only for an empty type chain, in which case bare params of the
      // same type are used so that the name and flags can still be set.
      if (declf.isImplementation()) {
        decl = getTypeDecl(declf.getTypes(), 5);
        if (decl == null) {
          decl = new ACNodeParams(5);
        }
        // Key 16 holds the first body statement, which createDeclNodes reads for type 5.
        decl.setObject(16, declf.getBody());
      }
      else {
        decl = getTypeDecl(declf.getTypes(), 3);
        if (decl == null) {
          decl = new ACNodeParams(3);
        }
      }
      name = declf.getName();
      if (decl != null) {
        decl.setString(11, name);
      }
      // The node's own type marks operators, constructors and destructors as flags 135, 136 and
      // 137 for createDeclAndName and createDeclNodes.
      if (declf.getType() == 135) {
        decl.setBool(135, true);
      }
      if (declf.getType() == 136) {
        decl.setBool(136, true);
      }
      if (declf.getType() == 137) {
        decl.setBool(137, true);
      }
      funcParams = declf.getParams();
      lastPar = null;
      // Each parameter becomes a type-12 params entry with its name and default value. A parameter
      // with no type nodes yields null, which chainon leaves out of the list.
      while (funcParams != null) {
        currEl = getTypeDecl(funcParams.getTypes(),
                             12);
        if (currEl != null) {
          currEl.setString(11, funcParams.getName());
          currEl.setObject(14, funcParams.getInit());
        }
        lastPar = chainon(lastPar, currEl);
        funcParams = (DeclNode) funcParams.getNext();
      }
      if (declf.getBackType() != null) {
        // Flag 13 is read by createDeclNodes as IsConst for member functions.
        decl.setBool(13, true);
      }
      // Parameters follow the function head, where the function branch of createDeclNodes looks
      // for them.
      decl = chainon(decl, lastPar);
      return decl;
    }

    if (newNode instanceof DeclNode) {
      decl2 = (DeclNode) newNode;

      decl = null;
      // Only non-128 declarations carry an initializer, stored under key 14 for the Initializer
      // child.
      if (decl2.getType() == 128) {
        decl = getTypeDecl(decl2.getTypes(), 128);
        if (decl != null) {
          decl.setString(11, decl2.getName());
        }
      }
      else {
        decl = getTypeDecl(decl2.getTypes(), 2);
        if (decl != null) {
          decl.setString(11, decl2.getName());
          decl.setObject(14, decl2.getInit());
        }
      }

      return decl;
    }

    // Any other node kind yields null, which createDeclNodes treats as nothing to add.
    return null;
  }

}

/*
 * Fills the main window with one scrollable tree whose root holds up to five information trees,
 * each collecting one kind of runtime or instrumentation data. All five trees are created up
 * front. DbcOptions.DBC_JAVA_VISIBLE and Util.isDevelopment decide whether the specification trees
 * and the memory profiler tree start in the root, while the runtime progress and contract
 * violation trees are always added. The post methods route incoming data to the matching tree
 * whether or not it is shown, and addChild puts a tree back at its fixed slot when
 * InformationTree.setVisible makes it visible again.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.Util;
import COM.ellelia.util.tree.GTree;
import COM.ellelia.util.tree.GTreeScrollPane;
import COM.ellelia.util.tree.TreeObject;
import COM.ellelia.util.tree.TreeObjectVector;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.ci.InstrumentationStatistics;
import com.ellelia.memprof.MemoryInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import jcontract.RuntimeStatistics;

public class InformationPanel extends JPanel implements Constants {

	// Contains all Tree items.
	private GTreeScrollPane treeScrollPane;

	// Root of the hierarchical structure.
	private TreeObjectVector rootVector;

	private SpecificationProgressTree specificationProgressTree;

	private SpecificationErrorsTree specificationErrorsTree;

	private MemoryProfilerTree memoryProfilerTree;

	private RuntimeProgressInformationTree runtimeProgressTree;

	private ContractViolationsTree contractViolationsTree;

	private MainFrame mainFrame;

	public InformationTree getSpecificationProgressTree(){
		return specificationProgressTree;
	}

	public InformationTree getSpecificationErrorsTree(){
		return specificationErrorsTree;
	}

	public InformationTree getMemoryProfilerTree(){
		return memoryProfilerTree;
	}

	public InformationTree getRuntimeProgressInformationTree(){
		return runtimeProgressTree;
	}

	public InformationTree getContractViolationsTree(){
		return contractViolationsTree;
	}

	/**
	 * Every tree is created even when it will not be added, so the getters, reset and post methods
	 * never meet a null tree, and any tree can be shown later through setVisible.
	 */
	public InformationPanel(MainFrame mainFrame){
		this.mainFrame = mainFrame;
		specificationProgressTree = new SpecificationProgressTree(this);
		specificationErrorsTree = new SpecificationErrorsTree(this);
		memoryProfilerTree = new MemoryProfilerTree(this);
		runtimeProgressTree = new RuntimeProgressInformationTree(this);
		contractViolationsTree = new ContractViolationsTree(this);
		treeScrollPane = new GTreeScrollPane();
		rootVector = new TreeObjectVector();
		treeScrollPane.setTreeObject(rootVector, false, false);
		treeScrollPane.setShowHorizontalLines(true);
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(treeScrollPane, gbc);
		// The root order is fixed as specification progress, specification errors, memory
		// profiler, runtime progress, contract violations, and addChild relies on this same order.
		if (DbcOptions.DBC_JAVA_VISIBLE){
			rootVector.addChild(specificationProgressTree);
			rootVector.addChild(specificationErrorsTree);
		}
		if (Util.isDevelopment()){
			rootVector.addChild(memoryProfilerTree);
		}
		rootVector.addChild(runtimeProgressTree);
		rootVector.addChild(contractViolationsTree);
		// Every tree is expanded here, including any that were not added to the root.
		specificationProgressTree.expand();
		specificationErrorsTree.expand();
		memoryProfilerTree.expand();
		runtimeProgressTree.expand();
		contractViolationsTree.expand();
	}

	public GTree getTree(){
		return treeScrollPane.getTree();
	}

	/**
	 * Clears all five trees, including those not currently in the root.
	 */
	public void reset(){
		specificationProgressTree.reset();
		specificationErrorsTree.reset();
		memoryProfilerTree.reset();
		runtimeProgressTree.reset();
		contractViolationsTree.reset();
	}

	/**
	 * Inserts the tree at its fixed slot by counting how many trees ahead of it in the order are
	 * currently in the root. For example, with both specification trees present and the memory
	 * profiler absent, re-adding the runtime progress tree brings the index to 2 and inserts the
	 * tree at 2, ahead of contract violations. The object inserted is the panel's own field of the
	 * matching type, not the argument itself.
	 */
	public void addChild(InformationTree informationTree){
		int index = 0;
		if (informationTree instanceof SpecificationProgressTree){
			rootVector.insertChild(specificationProgressTree, index);
		}
		else if (rootVector.contains(specificationProgressTree)){
			index++;
		}
		if (informationTree instanceof SpecificationErrorsTree){
			rootVector.insertChild(specificationErrorsTree, index);
		}
		else if (rootVector.contains(specificationErrorsTree)){
			index++;
		}
		if (informationTree instanceof MemoryProfilerTree){
			rootVector.insertChild(memoryProfilerTree, index);
		}
		else if (rootVector.contains(memoryProfilerTree)){
			index++;
		}
		if (informationTree instanceof RuntimeProgressInformationTree){
			rootVector.insertChild(runtimeProgressTree, index);
		}
		else if (rootVector.contains(runtimeProgressTree)){
			index++;
		}
		if (informationTree instanceof ContractViolationsTree){
			rootVector.insertChild(contractViolationsTree, index);
		}
		else if (rootVector.contains(contractViolationsTree)){
			index++;
		}
	}

	/**
	 * Package-private, unlike the other post methods; the memory data reaches its tree even when
	 * that tree is not in the root.
	 */
	void postInMemoryInfo(MemoryInfo memoryInfo){
		memoryProfilerTree.updateInformation(memoryInfo);
	}

	public void postInRuntimeStatistics(RuntimeStatistics runtimeStatistics){
		runtimeProgressTree.updateInformation(runtimeStatistics);
	}

	public void postInInstrumentationStatistics(InstrumentationStatistics instrumentationStatistics){
		specificationProgressTree.updateInformation(instrumentationStatistics);
	}

	public void postInSpecificationErrorPanel(TreeObject newElement){
		specificationErrorsTree.updateInformation(newElement);
	}

	public void postInContractViolationPanel(TreeObject newElement){
		contractViolationsTree.updateInformation(newElement);
	}
}

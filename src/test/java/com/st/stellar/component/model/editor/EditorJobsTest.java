/*
 * Runs the application and generic editors against a temporary folder that stands in for the
 * workspace project "demo". Before each test, setup registers the model and the XMI parser and
 * writes one component file and one application file. Each test opens an editor on a mocked IFile
 * inside a real SWT shell, fires SWT events at tree items, and checks labels, images, tooltips,
 * details text, dirty state, undo, saving and disposal. open must run before references or send,
 * because they read the tree it builds. The static ResourcesPlugin mock is made per test instance
 * and closed after each test.
 */
package com.st.stellar.component.model.editor;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.st.stellar.component.*;
import com.st.stellar.component.API.ComponentAPI;
import com.st.stellar.component.model.ui.ComponentEditorToolBar;

import java.io.*;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.*;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.*;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.*;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecp.common.spi.ChildrenDescriptorCollector;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emfforms.spi.swt.treemasterdetail.TreeMasterDetailSWTFactory;
import org.eclipse.jface.action.*;
import org.eclipse.jface.viewers.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.*;

/** The editors' jobs on the files of a workspace project "demo"; the workspace and the editor site are doubles. */
class EditorJobsTest {
	/**
	 * The comp namespace matches ComponentPackageImpl's namespace URI, so the parser maps
	 * comp:Application and comp:Component to the model's classes.
	 */
	private static final String NS = " xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:comp=\"http://www.st.com/stellar/component\"";
	@TempDir
	Path dir;
	/**
	 * Deep stubs return the same action-bars mock on each call, so the undo test can verify the
	 * handler that setFocus registered.
	 */
	private final IEditorSite site = mock(IEditorSite.class, RETURNS_DEEP_STUBS);
	/**
	 * A static mock is bound to its thread. It is closed after each test, because the next test
	 * opens a new one for the same class.
	 */
	private MockedStatic<ResourcesPlugin> resourcesPlugin = mockStatic(ResourcesPlugin.class);
	private final Shell shell = new Shell(Display.getDefault());

	@BeforeEach
	void createProject() throws Exception {
		// What plugin.xml registers in Eclipse: the model's package and the XMI parser.
		EPackage.Registry.INSTANCE.put(ComponentPackage.eINSTANCE.getNsURI(), ComponentPackage.eINSTANCE);
		// The "*" key sends every extension, both .component and .comp, to the XMI parser.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// Maps platform:/resource/demo/ onto the temporary folder. The trailing slash keeps file
		// names inside that folder when URIs are resolved.
		EcorePlugin.getPlatformResourceMap().put("demo", URI.createFileURI(dir + "/"));
		IWorkspace workspace = mock(IWorkspace.class, RETURNS_DEEP_STUBS);
		// Any file asked of the workspace root reports the project "demo".
		when(workspace.getRoot().getFile(any()).getProject().getName()).thenReturn("demo");
		resourcesPlugin.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
		// a is required twice, so the tooltip test can expect a and b once each while the generic
		// editor test expects the raw [a, b, a].
		component("<requiredFeatures>a</requiredFeatures><requiredFeatures>b</requiredFeatures><requiredFeatures>a</requiredFeatures><exportedFeatures>x</exportedFeatures>");
		// Four references, used by index: 0 is c1.comp, 1 is a file that doesn't exist, 2 is this
		// application file itself, and 3 has no uri and fails validation.
		Files.writeString(dir.resolve("app.component"), "<comp:Application" + NS + " name=\"demo app\"><components uri=\"c1.comp\"/>"
				+ "<components uri=\"missing.comp\"/><components uri=\"app.component\"/><components/></comp:Application>");
		shell.setLayout(new FillLayout());
		// A real size gives tree items bounds, which send uses for its event coordinates.
		shell.setSize(900, 600);
	}

	@AfterEach
	void close() {
		shell.dispose();
		resourcesPlugin.close();
	}

	/**
	 * Overwrites c1.comp. The save test uses this to change the component on disk while an editor
	 * is open.
	 */
	private void component(String features) throws IOException {
		Files.writeString(dir.resolve("c1.comp"), "<comp:Component" + NS + ">" + features + "</comp:Component>");
	}

	/**
	 * The path /demo/name becomes platform:/resource/demo/name, and the read-only flag decides
	 * whether the editor can edit. setFocus comes last, after the controls exist, because it also
	 * registers the undo handler.
	 */
	private <E extends MyGenericEditor> E open(E editor, String name, boolean readOnly) throws Exception {
		IFile file = mock(IFile.class);
		when(file.getFullPath()).thenReturn(new org.eclipse.core.runtime.Path("/demo/" + name));
		when(file.getLocationURI()).thenReturn(dir.resolve(name).toUri());
		when(file.isReadOnly()).thenReturn(readOnly);
		editor.init(site, new FileEditorInput(file));
		editor.createPartControl(shell);
		shell.open();
		editor.setFocus();
		return editor;
	}

	@SuppressWarnings("unchecked")
	private <C extends Control> C find(Composite parent, Class<C> type) {
		for (Control child : parent.getChildren()) {
			Control found = type.isInstance(child) ? child : child instanceof Composite c ? find(c, type) : null;
			if (found != null) {
				return (C) found;
			}
		}
		return null;
	}

	/** The items of the Application's component references. */
	private TreeItem[] references() {
		// Item 0 is the resource, its item 0 is the Application, and that item's children are the
		// references in file order.
		return find(shell, Tree.class).getItem(0).getItem(0).getItems();
	}

	/**
	 * The item is selected first, and the event lands two pixels inside its bounds so listeners
	 * that hit-test find it. The tooltip is read after the listeners ran, so it is null when none
	 * was set.
	 */
	private String send(TreeItem item, int type, int keyCode) {
		Tree tree = item.getParent();
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		event.keyCode = keyCode;
		event.x = item.getBounds().x + 2;
		event.y = item.getBounds().y + 2;
		tree.notifyListeners(type, event);
		return tree.getToolTipText();
	}

	@Test
	void applicationFileShowsNamesUrisProblemsOverlaysAndDetails() throws Exception {
		ApplicationFormsEditor editor = open(new ApplicationFormsEditor(), "app.component", false);
		assertEquals("Application editor", find(shell, Label.class).getText());
		TreeItem resourceItem = find(shell, Tree.class).getItem(0);
		assertEquals("platform:/resource/demo/app.component", resourceItem.getText());
		assertEquals("demo app", resourceItem.getItem(0).getText());
		assertEquals("c1.comp", references()[0].getText());
		// Reference 3 has no uri, so its label shows null followed by the validation message.
		assertTrue(references()[3].getText().startsWith("null -> The required feature 'uri' of "));
		assertNotSame(references()[0].getImage(), references()[3].getImage());
		Object applicationImage = resourceItem.getItem(0).getImage();
		EObject unset = (EObject) references()[3].getData();
		// The change goes through the command stack. The test then expects the reference's label
		// and the Application's image to update, the image because the Application's problem is
		// gone.
		editor.getEditingDomain().getCommandStack().execute(SetCommand.create(editor.getEditingDomain(), unset, unset.eClass().getEStructuralFeature("uri"), "c2.comp"));
		assertEquals("c2.comp", references()[3].getText());
		assertNotSame(applicationImage, resourceItem.getItem(0).getImage());
		send(references()[0], SWT.Selection, 0);
		assertTrue(find(shell, Text.class).getText().contains("uri: c1.comp\nenabled: true"));
	}

	@Test
	void doubleClickTogglesThroughTheCommandStackAndUndoRestores() throws Exception {
		ApplicationFormsEditor editor = open(new ApplicationFormsEditor(), "app.component", false);
		ComponentReference reference = (ComponentReference) references()[0].getData();
		// A double click is expected to switch enabled off through a command, which makes the
		// editor dirty.
		send(references()[0], SWT.DefaultSelection, 0);
		assertFalse(reference.isEnabled());
		assertTrue(editor.isDirty());
		ArgumentCaptor<IAction> undo = ArgumentCaptor.forClass(IAction.class);
		verify(site.getActionBars()).setGlobalActionHandler(eq("undo"), undo.capture());
		// Runs the handler setFocus registered. Undoing back to the saved state must make the
		// editor clean again.
		undo.getValue().run();
		assertTrue(reference.isEnabled());
		assertFalse(editor.isDirty());
	}

	@Test
	void tooltipListsFeaturesOfExistingComponentsOnly() throws Exception {
		open(new ApplicationFormsEditor(), "app.component", false);
		assertEquals("Required features:\n    a\n    b\nExported features:\n    x", send(references()[0], SWT.MouseHover, 0));
		// The missing file and the application file itself must give no tooltip, since neither
		// holds a Component.
		assertNull(send(references()[1], SWT.MouseHover, 0));
		assertNull(send(references()[2], SWT.MouseHover, 0));
	}

	@Test
	void saveWritesTheFileAndRereadsComponentsFromDisk() throws Exception {
		ApplicationFormsEditor editor = open(new ApplicationFormsEditor(), "app.component", false);
		// The first hover loads c1.comp with its old content, before the file is rewritten on
		// disk.
		send(references()[0], SWT.MouseHover, 0);
		component("<exportedFeatures>y</exportedFeatures>");
		send(references()[0], SWT.DefaultSelection, 0);
		editor.doSave(null);
		assertFalse(editor.isDirty());
		// false differs from the default true, so the saved file must state it.
		assertTrue(Files.readString(dir.resolve("app.component")).contains("enabled=\"false\""));
		// The new feature y shows after the save, so saving must drop the old copy of c1.comp.
		assertEquals("Exported features:\n    y", send(references()[0], SWT.MouseHover, 0));
	}

	@Test
	void deleteIsUndoneAlone() throws Exception {
		open(new ApplicationFormsEditor(), "app.component", false);
		send(references()[0], SWT.DefaultSelection, 0);
		send(references()[1], SWT.KeyDown, SWT.DEL);
		// The DEL key on reference 1 must leave all four items, with reference 0 still switched
		// off.
		assertEquals(4, references().length);
		assertFalse(((ComponentReference) references()[0].getData()).isEnabled());
	}

	@Test
	void readOnlyFileHasNoActionsAndCannotBeEdited() throws Exception {
		ApplicationFormsEditor editor = open(new ApplicationFormsEditor(), "app.component", true);
		assertTrue(editor.getToolbarActions().isEmpty());
		// A read-only file gets no context menu.
		assertNull(find(shell, Tree.class).getMenu());
		send(references()[0], SWT.DefaultSelection, 0);
		send(references()[1], SWT.KeyDown, SWT.DEL);
		assertFalse(editor.isDirty());
		assertEquals(4, references().length);
	}

	@Test
	void closingUnloadsTheFileAndForgetsItsEditingDomain() throws Exception {
		ApplicationFormsEditor editor = open(new ApplicationFormsEditor(), "app.component", false);
		// The map is read by reflection because it is package-private. Each editor's domain is
		// stored under "comp_" plus the file name.
		var field = ComponentAPI.class.getDeclaredField("editingDomains");
		field.setAccessible(true);
		Map<?, ?> domains = (Map<?, ?>) field.get(null);
		assertSame(editor.getEditingDomain(), domains.get("comp_app.component"));
		ResourceSet resourceSet = editor.getResourceSet();
		EObject application = resourceSet.getResources().get(0).getContents().get(0);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		editor.dispose();
		// System.out is put back straight after dispose, before any assertion can fail.
		System.setOut(out);
		assertTrue(printed.toString().contains("Resource removed: platform:/resource/demo/app.component"));
		// After dispose the set must hold no resources, the old root must have become a proxy, and
		// no DisposalAdapter may remain.
		assertTrue(resourceSet.getResources().isEmpty() && application.eIsProxy()
				&& resourceSet.eAdapters().stream().noneMatch(DisposalAdapter.class::isInstance));
		assertNull(find(shell, ComponentEditorToolBar.class));
		assertFalse(domains.containsKey("comp_app.component"));
		// A file holding only "<" cannot be parsed, so init must fail with PartInitException. The
		// dispose that follows must still finish without throwing.
		Files.writeString(dir.resolve("bad.component"), "<");
		ApplicationFormsEditor failed = new ApplicationFormsEditor();
		assertThrows(org.eclipse.ui.PartInitException.class, () -> open(failed, "bad.component", false));
		failed.dispose();
	}

	@Test
	void componentFileOpensInTheGenericEditor() throws Exception {
		open(new MyGenericEditor(), "c1.comp", false);
		assertEquals("Generic Editor", find(shell, Label.class).getText());
		send(find(shell, Tree.class).getItem(0).getItem(0).getItem(0), SWT.Selection, 0);
		// The generic editor shows the raw list, duplicates included.
		assertTrue(find(shell, Text.class).getText().contains("requiredFeatures: [a, b, a]"));
	}

	@Test
	void libraryPartsDecorateFilterMenusAndCacheDiagnostics() throws Exception {
		ApplicationFormsEditor editor = open(new ApplicationFormsEditor(), "app.component", false);
		ResourceSet resourceSet = editor.getResourceSet();
		EObject application = resourceSet.getResources().get(0).getContents().get(0);
		EObject component = resourceSet.getResource(URI.createPlatformResourceURI("/demo/c1.comp", true), true).getContents().get(0);
		// A one-element array lets the lambda below store the viewer it creates.
		TreeViewer[] viewer = new TreeViewer[1];
		TreeMasterDetailSWTFactory.fillDefaults(new Shell(shell), SWT.NONE, resourceSet).customizeTree(parent -> viewer[0] = new TreeViewer(parent))
				.customizeLabelDecorator(new ComponentLabelDecoratorProvider(resourceSet)).create();
		assertEquals("demo app", viewer[0].getTree().getItem(0).getItem(0).getItem(0).getText());
		MenuManager menu = new MenuManager();
		new MyTreeMasterDetailMenuListener(new ChildrenDescriptorCollector(), menu, viewer[0], editor.getEditingDomain(), List.of(), null, null);
		for (EObject selected : List.of(application, component)) {
			viewer[0].setSelection(new StructuredSelection(selected));
			menu.createContextMenu(viewer[0].getTree()).notifyListeners(SWT.Show, new Event());
			// The test expects one menu entry for the component and none for the application.
			assertEquals(selected == component ? 1 : 0, menu.getSize());
		}

		MyDiagnosticCache cache = new MyDiagnosticCache(application.eResource());
		List<String> told = new ArrayList<>();
		cache.registerValidationListener((objects, structural) -> told.add(objects.size() + " " + structural));
		cache.updateCache(application);
		// One notification for 5 objects: the Application and its four references.
		assertEquals(List.of("5 true"), told);
		// The Application reports ERROR because reference 3 has no uri, while its first child,
		// c1.comp's reference, is OK.
		assertEquals(Diagnostic.ERROR, cache.cacheUpdate(application).getSeverity());
		assertEquals(Diagnostic.OK, cache.cacheUpdate(application.eContents().get(0)).getSeverity());

	}
}
